package com.selrivo.youpu.app.diworkchecking.response;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.selrivo.youpu.app.diworkchecking.response.RequestModels.RequestBean;
import com.selrivo.youpu.app.diworkchecking.sign2.RequestFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤接口的 HTTP 请求：在线程池中执行，结果包装为 ResponseBean 后在主线程回调
 */
public class HttpRequest {

    private static final int TIMEOUT = 15000;

    public interface ResponseCallback {
        void onStart();

        void onResult(ResponseBean responseBean);
    }

    /**
     * 执行 RequestFactory 构建的请求。isDiwork 表示公有云的考勤服务（只记入日志）。
     */
    public static void execute(final RequestBean request, final boolean isDiwork, final ResponseCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpResult result = perform(request);
                EsnLogger.i("Sign2", "request " + request + " diwork:" + isDiwork + " -> " + result.getErrorCode(), true);
                final ResponseBean responseBean = new ResponseBean(result);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(responseBean);
                        }
                    }
                });
            }
        });
    }

    /**
     * 直接按地址发送请求：GET 时 params 作为查询参数，其它方法作为表单参数；headers 附加在鉴权头之后
     */
    public static void sendRequest(String method, int qzId, String url, String authToken,
                                   Map<String, String> headers, Map<String, String> params, ResponseCallback callback) {
        HashMap<String, String> allHeaders = RequestFactory.buildHeaders(qzId, url, authToken);
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        RequestBean request = new RequestBean(method, url, allHeaders);
        if ("GET".equalsIgnoreCase(method)) {
            request.setQueryParams(params);
        } else {
            request.setFormParams(params);
        }
        execute(request, true, callback);
    }

    private static HttpResult perform(RequestBean request) {
        HttpURLConnection conn = null;
        try {
            String url = request.getUrl();
            String query = encode(request.getQueryParams());
            if (!query.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = null;
            if (request.getBody() != null && !request.getBody().isEmpty()) {
                body = request.getBody().getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            } else if (request.getFormParams() != null) {
                body = encode(request.getFormParams()).getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
            if (body != null && !"GET".equalsIgnoreCase(request.getMethod())) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in != null ? read(in) : null;
            Map<String, List<String>> responseHeaders = conn.getHeaderFields();
            int errorCode = status >= 200 && status < 300 ? 1 : 4;
            return new HttpResult(errorCode, null, status, responseHeaders, text, request.getUrl(), false);
        } catch (SocketTimeoutException e) {
            return new HttpResult(7, e.getMessage(), request.getUrl());
        } catch (UnknownHostException e) {
            return new HttpResult(3, e.getMessage(), request.getUrl());
        } catch (IOException e) {
            return new HttpResult(5, e.getMessage(), request.getUrl());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
