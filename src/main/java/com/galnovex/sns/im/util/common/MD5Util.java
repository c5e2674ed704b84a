package com.galnovex.sns.im.util.common;

import java.security.MessageDigest;

/**
 * 摘要工具，在基础库 MD5Util 之上加上按算法名计算.
 */
public class MD5Util extends com.galnovex.chaoke.base.esn.util.MD5Util {

    /**
     * MD5，32 位小写十六进制
     */
    public static String encodeByMD5(String str) {
        return getMD5Str(str);
    }

    /**
     * 按算法（MD5、SHA1 ...）计算摘要，小写十六进制；失败返回 null
     */
    public static String encode(String algorithm, String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(str.getBytes("UTF-8"))) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
