package com.zendebex.common;

/**
 * The app's IAP public key, which every purchase check verifies against.
 */
public class Key {
    // Copy the app's IAP public key from AppGallery Connect (the app's In-App Purchases settings).
    private static final String PUBLIC_KEY = "";

    /**
     * Purchase checks pass this to CipherUtil.doCheck as the Base64 X.509 key.
     */
    public static String getPublicKey() {
        return PUBLIC_KEY;
    }
}
