package com.zendebex.common;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature that HMS IAP puts on purchase data.
 */
public class CipherUtil {
    private static final String TAG = CipherUtil.class.getSimpleName();

    /**
     * JCA algorithm names are case-insensitive, so this is the same SHA256withRSA that the test
     * signs with.
     */
    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    /**
     * True only when sign (Base64) is a SHA256withRSA signature of content under publicKey (a Base64
     * X.509 RSA key); an empty key or signature, or any failure, gives false.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            Log.e(TAG, "doCheck: empty signature or public key");
            return false;
        }
        try {
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(key);
            // These must be the UTF-8 bytes of content exactly as signed. JSON that was
            // re-serialized in any way does not verify.
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "doCheck: " + e);
            return false;
        }
    }
}
