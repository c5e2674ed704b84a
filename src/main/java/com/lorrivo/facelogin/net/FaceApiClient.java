package com.lorrivo.facelogin.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrivo.facelogin.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the face service, one per URL. A request runs off the main thread and reports
 * on the main thread.
 */
public class FaceApiClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final String url;
    /** Connect and read timeout in seconds; 0 keeps the default of 15 s. */
    private int connectTimeout;

    private FaceApiClient(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public static FaceApiClient create(Context context, String url) {
        return new FaceApiClient(context, url);
    }

    public void setConnectTimeout(int seconds) {
        this.connectTimeout = seconds;
    }

    /**
     * POSTs params as a form to the URL. A token request (isTokenRequest) sends its params as
     * request headers instead, as the auth service reads them there.
     */
    public void request(Map<String, String> params, boolean isTokenRequest, ApiCallback callback) {
        request(null, params, isTokenRequest, callback);
    }

    /**
     * urlParams go into the query string, params as above.
     */
    public void request(final Map<String, String> urlParams, final Map<String, String> params,
                        final boolean isTokenRequest, final ApiCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String body;
                try {
                    body = post(urlParams, params, isTokenRequest);
                } catch (IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConnectFailed();
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json;
                        try {
                            json = new JSONObject(body);
                        } catch (JSONException e) {
                            callback.onFailure(body);
                            return;
                        }
                        callback.onResponse(json);
                    }
                });
            }
        });
    }

    private String post(Map<String, String> urlParams, Map<String, String> params, boolean asHeaders) throws IOException {
        String query = encode(urlParams);
        HttpURLConnection conn = (HttpURLConnection) new URL(query.isEmpty() ? url
                : url + (url.contains("?") ? "&" : "?") + query).openConnection();
        int timeoutMs = (connectTimeout > 0 ? connectTimeout : 15) * 1000;
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        byte[] form;
        if (asHeaders) {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            form = new byte[0];
        } else {
            form = encode(params).getBytes("UTF-8");
        }
        try {
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) return "HTTP " + code;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
