package com.galnovex.uap.um.file;

import com.galnovex.uap.um.util.SimpleCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 在后台线程里把一个文件以 multipart/form-data（字段名 "file"）上传。完成时 callback(HTTP 状态码, 应答正文)，
 * 连接失败时 callback(-1, 错误信息)
 */
public class FileUpLoader extends Thread {
    private static final int TIMEOUT = 60 * 1000;

    private final String url;
    private final String filename;
    private final SimpleCallback callback;

    public FileUpLoader(String url, String filename, SimpleCallback callback) {
        this.url = url;
        this.filename = filename;
        this.callback = callback;
    }

    @Override
    public void run() {
        String boundary = "----UM" + UUID.randomUUID().toString().replace("-", "");
        File file = new File(filename);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                 InputStream in = new FileInputStream(file)) {
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = "";
            if (body != null) {
                try (InputStream in = body) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        bytes.write(buf, 0, n);
                    }
                    text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                }
            }
            callback.callback(code, text);
        } catch (IOException e) {
            callback.callback(-1, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
