package com.galnovex.chaoke.base.esn.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密，密文为 Base64 文本
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] raw = new byte[16];
        byte[] keyBytes = key.getBytes("UTF-8");
        System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, raw.length));
        return new SecretKeySpec(raw, "AES");
    }

    public static String aesEncode(String key, String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            MLog.e("AESUtil", "aesEncode error: " + e.getMessage());
            return null;
        }
    }

    public static String aesDecode(String key, String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            MLog.e("AESUtil", "aesDecode error: " + e.getMessage());
            return null;
        }
    }
}
