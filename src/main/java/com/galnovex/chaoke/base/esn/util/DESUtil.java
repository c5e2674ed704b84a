package com.galnovex.chaoke.base.esn.util;

import android.util.Base64;

/**
 * 以用户名为密钥的 DES 加解密，用于本地保存登录密码
 */
public class DESUtil {

    public static String enCode(String key, String data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            return Base64.encodeToString(DesEncrypt.getInstance(key).encode(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String deCode(String key, String data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            return new String(DesEncrypt.getInstance(key).decode(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
