package com.galnovex.chaoke.base.esn.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密，按密钥长度分段，结果为 Base64 文本
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encryptByPublicKeyBySeg(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int maxBlock = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
        byte[] input = data.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += maxBlock) {
            int len = Math.min(maxBlock, input.length - offset);
            out.write(cipher.doFinal(input, offset, len));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
