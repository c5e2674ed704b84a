package com.selrivo.youpu.app.checking.http;

import java.io.ByteArrayOutputStream;

/**
 * 把上传文件的内容写入请求体缓冲区（文件已由 CheckingUtils.encryptFile 加密）
 */
class StreamWriter {

    public static ByteArrayOutputStream write(ByteArrayOutputStream out, byte[] data) {
        if (data != null) {
            out.write(data, 0, data.length);
        }
        return out;
    }
}
