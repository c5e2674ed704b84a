package com.galnovex.chaoke.base.esn.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding 字节加解密
 */
public class DesEncrypt {

    private static final String DEFAULT_KEY = "esn_des_key";

    private final String key;

    private DesEncrypt(String key) {
        this.key = key;
    }

    public static DesEncrypt getInstance() {
        return new DesEncrypt(DEFAULT_KEY);
    }

    public static DesEncrypt getInstance(String key) {
        return new DesEncrypt(key);
    }

    private Cipher cipher(int mode) throws Exception {
        byte[] raw = new byte[8];
        byte[] keyBytes = key.getBytes("UTF-8");
        System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, raw.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw)));
        return cipher;
    }

    public byte[] encode(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public byte[] decode(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }
}
