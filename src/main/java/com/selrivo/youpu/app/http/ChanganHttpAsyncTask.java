package com.selrivo.youpu.app.http;

import android.os.AsyncTask;

import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.util.MLog;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 长安集成接口的异步请求：参数拼在地址上，JSON 数组作为请求体，结果原样交给监听；
 * 请求失败时交给监听的是空串。
 */
public class ChanganHttpAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "ChanganHttpAsyncTask";

    /**
     * 集成服务，各自的地址前缀
     */
    public enum RequestInterface {
        ESN_INTEGRATE(ESNUrlConstants.URL_INVOKE_PREFIX + "integrate/");

        private final String url;

        RequestInterface(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 集成服务下的方法
     */
    public enum RequestMethod {
        // 按成员ID取第三方系统ID
        GET_THIRD_ID("getThirdId");

        private final String path;

        RequestMethod(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public interface OnResultListener {
        void onResult(RequestMethod method, String result);
    }

    private final RequestInterface requestInterface;
    private final RequestMethod requestMethod;
    private final Map<String, String> params;
    private final JSONArray body;
    private final OnResultListener listener;
    private final String httpMethod;

    public ChanganHttpAsyncTask(RequestInterface requestInterface, RequestMethod requestMethod,
                                Map<String, String> params, JSONArray body,
                                OnResultListener listener, String httpMethod) {
        this.requestInterface = requestInterface;
        this.requestMethod = requestMethod;
        this.params = params;
        this.body = body;
        this.listener = listener;
        this.httpMethod = httpMethod;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
            conn.setRequestMethod(httpMethod);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            if (body != null && !"GET".equalsIgnoreCase(httpMethod)) {
                byte[] data = body.toString().getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.flush();
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MLog.e(TAG, "response code " + conn.getResponseCode());
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            MLog.e(TAG, e.toString());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onResult(requestMethod, result);
        }
    }

    private String buildUrl() throws Exception {
        StringBuilder sb = new StringBuilder(requestInterface.getUrl()).append(requestMethod.getPath());
        if (params != null && !params.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sep = '&';
            }
        }
        return sb.toString();
    }
}
