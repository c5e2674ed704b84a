package com.galnovex.uap.um.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步的 HTTP 请求（在调用线程上执行，不要在 UI 线程调用）
 */
public class HttpHelper {

    public enum HttpMethod {
        GET, POST
    }

    /**
     * 发请求并把应答正文（UTF-8）交给 callback；状态码不是 2xx 时交 ""。连接失败抛 IOException
     */
    public void connect(String url, Map<String, String> headers, HttpMethod method, int timeout,
                        HttpCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                callback.execute("");
                return;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                callback.execute(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } finally {
            conn.disconnect();
        }
    }
}
