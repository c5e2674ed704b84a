package com.galnovex.chaoke.base.esn.util;

/**
 * Base64 编码
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
