package com.lorrivo.facelogin.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the auth text of a token request with the service's RSA public key.
 */
public final class AuthEncryptor {
    private AuthEncryptor() {
    }

    /**
     * @param text      plain text, e.g. "userId;tenantId;sysId;timestamp"
     * @param publicKey Base64 of the X.509 encoded RSA public key
     * @return the Base64 (no wrap) of the RSA/PKCS#1 cipher text, as bytes
     */
    public static byte[] encrypt(String text, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
