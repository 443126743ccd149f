/*
 * Signs a JSON string with a fresh RSA key pair and encodes the signature and public key in the
 * standard Base64 alphabet that doCheck decodes. It then expects one acceptance and three
 * rejections.
 */
package com.zendebex.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {
    @Test
    public void doCheckAcceptsOnlyAGoodSignatureUnderTheKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String content = "{\"productId\":\"gem\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        assertTrue(CipherUtil.doCheck(content, sign, key));
        // Changing the content breaks its match with the signature.
        assertFalse(CipherUtil.doCheck(content.replace('0', '1'), sign, key));
        assertFalse(CipherUtil.doCheck(content, sign, ""));
        // A non-empty key that does not parse as an RSA key fails inside the try and gives false.
        assertFalse(CipherUtil.doCheck(content, sign, "bm90IGEga2V5"));
    }
}
