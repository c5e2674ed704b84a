package com.selrivo.youpu.app.checking.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 考勤接口的报文编解码：请求体用 DesCipher 加密，返回内容读出后用 DesCipher 解密
 */
class StreamUtils {

    public static byte[] encode(byte[] data) throws Exception {
        return DesCipher.getInstance().encrypt(data);
    }

    public static String readString(InputStream is) throws Exception {
        return new String(DesCipher.getInstance().decrypt(readBytes(is)), "UTF-8");
    }

    static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
