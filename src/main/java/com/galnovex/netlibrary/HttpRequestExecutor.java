/*
 * Builds and runs OkHttp requests from an HttpParam, either blocking or through a callback, and
 * turns every handled outcome into a numeric result code. doRequest checks the parameter, gets the
 * shared client from createClient, picks a per-method builder that resolves URL, headers and body,
 * then routes the response or exception into handleResponse or handleFailure. Synchronous calls
 * get an HttpResult back; asynchronous calls get null and receive HttpResponse2 or HttpException
 * through HttpCallback2. The static httpClient and defaultConfig are shared by all calls, and each
 * request is tagged with param.getBody() so cancelRequests can find it later.
 */
package com.galnovex.netlibrary;

import android.text.TextUtils;

import com.galnovex.NetworkConfig;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.YYLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestExecutor {
    public final static String LOG_TAG = "d";

    /**
     * JSON MediaType
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * OKHttpClient实例对象
     */
    private static OkHttpClient httpClient;

    /**
     * 默认HttpConfig实例对象
     */
    private static HttpConfig defaultConfig;

    private HttpRequestExecutor () {
    }

    /**
     * The outcome arrives only through the callback; with a null callback no request is sent.
     */
    public static void sendAsync(HttpConfig config, final HttpParam param, HttpRequestMethod method, final HttpCallback2 callback) {
        doRequest(config, param, method, false, callback);
    }

    /**
     * Blocks the calling thread; every path handled inside doRequest returns an HttpResult when
     * sync is true.
     */
    public static HttpResult sendSync(HttpConfig config, HttpParam param, HttpRequestMethod method) {
        return doRequest(config, param, method, true, null);
    }

    /**
     * 路由到不同的执行方法
     *
     * @param config   http请求配置
     * @param param    参数
     * @param method   请求方法
     * @param sync     是否同步
     * @param callback 异步回调
     * @return 同步结果
     */
    private static HttpResult doRequest(HttpConfig config, final HttpParam param, HttpRequestMethod method, final boolean sync, final HttpCallback2 callback) {

        // A missing parameter yields code 2 with no extra data, before any client is created.
        if (param == null) {
            if (sync) {
                return new HttpResult(2, null, null, false);
            }
            if (callback != null) {
                callback.onError(new HttpException(2, null), null);
            }
            return null;
        }
        // May return the existing shared client unchanged; a non-default config replaces that
        // client for later calls too.
        OkHttpClient client = createClient(config);
        Request request = null;
        switch (method) {
            case GET:
                request = createGetRequest(param);
                break;
            case POST:
                request = createPostRequest(param);
                break;
            case PUT:
                request = createPutRequest(param);
                break;
            case DELETE:
                request = createDeleteRequest(param);
                break;
            case PATCH:
                request = createPatchRequest(param);
                break;
            case HEAD:
                request = createHeadRequest(param);
                break;
        }
        // A builder returns null for an empty URL or a missing body; this is reported as code 2,
        // echoing param.getBody().
        if (request == null) {
            if (sync) {
                return new HttpResult(2, null, param.getBody(), false);
            }
            if (callback != null) {
                callback.onError(new HttpException(2, null), param.getBody());
            }
            return null;
        }
        Call call = client.newCall(request);
        if (sync) {
            try {
                // Any exception here, including an IOException while handleResponse reads the
                // body, is mapped by handleFailure.
                Response response = call.execute();
                return handleResponse(response, param.getBody(), sync, callback);
            } catch (Exception e) {
                YYLog.e(LOG_TAG, String.format("doRequest sync error, call=%s", call), true, e);
                return handleFailure(call, e, param.getBody(), sync, callback);
            }
        } else {
            // Without a callback the call is never enqueued, so no network request is made.
            if (callback != null) {
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp runs this on its dispatcher thread, so the callback is invoked on
                        // that thread, not the caller's.
                        YYLog.e(LOG_TAG, String.format("doRequest onFailure, call=%s", call), true, e);
                        handleFailure(call, e, param.getBody(), sync, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reading the body string can throw; routing it to handleFailure ensures
                        // the callback still gets onError.
                        try {
                            handleResponse(response, param.getBody(), sync, callback);
                        } catch (IOException e) {
                            YYLog.e(LOG_TAG, String.format("doRequest onResponse error, call=%s", call), true, e);
                            handleFailure(call, e, param.getBody(), sync, callback);
                        }
                    }
                });
            }
        }
        // Asynchronous paths always end here with null.
        return null;
    }

    /**
     * 处理请求返回的响应数据
     *
     * @param response 请求返回的响应数据
     * @param body     额外传递的数据
     * @param sync     是否同步
     * @param callback 异步回调
     * @return 同步结果
     */
    private static HttpResult handleResponse(Response response, Object body, boolean sync, HttpCallback2 callback) throws IOException {
        // toMultimap keeps repeated header names as lists.
        Headers headers = response.headers();
        Map<String, List<String>> respHeaderMap = null;
        if (headers != null) {
            respHeaderMap = headers.toMultimap();
        }
        // The body is read into a string once here, since an OkHttp response body can only be
        // consumed once; an absent body becomes "".
        String bodyStr = response.body() != null ? response.body().string() : "";

        // isSuccessful covers 2xx codes only.
        if (response.isSuccessful()) {
            if (sync) {
                return new HttpResult(1, null, response.code(), respHeaderMap, bodyStr, body, false);
            }
            if (callback != null) {
                callback.onSuccess(new HttpResponse2(response.code(), respHeaderMap, bodyStr, body));
            }
        } else {
            int code = response.code();
            int errorCode;
            // Non-2xx mapping, for example 302 gives 101, 304 gives 102, 404 gives 103, 503 gives
            // 104, and anything else such as a 1xx or 600+ code gives 0.
            if (code >= 300 && code < 400) {
                if (code == 304) {
                    errorCode = 102;
                } else {
                    errorCode = 101;
                }
            } else if (code >= 400 && code < 500) {
                errorCode = 103;
            } else if (code >= 500 && code < 600) {
                errorCode = 104;
            } else {
                errorCode = 0;
            }
            if (sync) {
                return new HttpResult(errorCode, null, code, respHeaderMap, bodyStr, body, false);
            }
            if (callback != null) {
                callback.onError(new HttpException(errorCode, code, respHeaderMap, bodyStr), body);
            }
        }
        // Reached only in async mode after the callback has been notified.
        return null;
    }

    /**
     * 处理请求失败的异常
     *
     * @param call     Call对象
     * @param e        异常对象
     * @param body     额外传递的数据
     * @param sync     是否同步
     * @param callback 异步回调
     * @return 同步结果
     */
    private static HttpResult handleFailure(Call call, Exception e, Object body, boolean sync, HttpCallback2 callback) {
        int errorCode;
        // Cancellation is checked first, so a call cancelled by cancelRequests mid-read reports 6
        // even if the exception is a timeout.
        if (call != null && call.isCanceled()) {
            errorCode = 6;
        } else if (e instanceof SocketTimeoutException) {
            errorCode = 7;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            errorCode = 3;
        } else {
            errorCode = 5;
        }
        if (sync) {
            // Failure results carry no status code or headers, only the code and the extra data.
            return new HttpResult(errorCode, null, body, false);
        }
        if (callback != null) {
            callback.onError(new HttpException(errorCode, e), body);
        }
        return null;
    }

    /**
     * 取消请求
     *
     * @param tag 标签
     */
    public static void cancelRequests(Object tag) {
        // The tag must be non-null because equals is called on it below.
        if (tag == null) {
            return;
        }
        if (httpClient == null || httpClient.dispatcher() == null) {
            return;
        }

        // Locks on the dispatcher's Class object, not on the dispatcher instance.
        synchronized (httpClient.dispatcher().getClass()) {
            //先取消在queue中的请求
            Iterator<Call> iterator = httpClient.dispatcher().queuedCalls().iterator();
            while (iterator.hasNext()) {
                Call call = iterator.next();
                // Matches by equals against the tag set from param.getBody() by each request
                // builder.
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            //再取消正在执行的请求
            iterator = httpClient.dispatcher().runningCalls().iterator();
            while (iterator.hasNext()) {
                Call call = iterator.next();
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Hook interceptors are added to a fresh builder, but that builder is only built, by
     * applyClientConfig, when no client exists yet or config differs from the default; otherwise
     * the builder is discarded and the shared client returned. A null config after the first
     * creation reuses whatever client exists.
     */
    public static OkHttpClient createClient(HttpConfig config) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (NetworkConfig.INSTANCE.getHook() != null) {
            for (Interceptor interceptor : NetworkConfig.INSTANCE.getHook().getInterceptors()) {
                builder.addNetworkInterceptor(interceptor);
            }

        }

        // If this is null because no SSL config is available, any non-null config is unequal to it
        // and rebuilds the client on each call.
        HttpConfig defaultConfig = getDefaultConfig();

        //没有客户端或配置不一致时，重新生成
        if (httpClient == null || (config != null && !config.equals(defaultConfig))) {
            applyClientConfig(builder, config);
        }

        return httpClient;
    }

    /**
     * 创建POST请求
     *
     * @param param 参数
     */
    private static Request createPostRequest(HttpParam param) {
        // Returns null for a null param, an empty URL or a null body, which doRequest maps to code
        // 2.
        if (param == null) {
            return null;
        }

        String url = param.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 构建RequestBody
        RequestBody body = createRequestBody(param);
        if (body == null) {
            return null;
        }

        // 打印请求信息
        YYLog.i(LOG_TAG, String.format("%s, createPostRequest url=%s, params=%s, body=%s",
                "HttpRequest", param.getUrl(), param.getParams() != null ? param.getParams().toString() : null,
                param.getBodyText()));

        // The tag set below is what cancelRequests matches against.
        Map<String, String> headers = param.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).post(body).tag(param.getBody()).build();
        } else {
            return new Request.Builder().url(url).post(body).tag(param.getBody()).build();
        }
    }

    /**
     * 创建PUT请求
     *
     * @param param 参数
     */
    private static Request createPutRequest(HttpParam param) {
        // Same checks and return rules as createPostRequest, sending the body with PUT.
        if (param == null) {
            return null;
        }

        String url = param.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 构建RequestBody
        RequestBody body = createRequestBody(param);
        if (body == null) {
            return null;
        }

        // 打印请求信息
        YYLog.i(LOG_TAG, String.format("%s, createPutRequest url=%s, params=%s, body=%s",
                "HttpRequest", param.getUrl(), param.getParams() != null ? param.getParams().toString() : null,
                param.getBodyText()));

        Map<String, String> headers = param.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).put(body).tag(param.getBody()).build();
        } else {
            return new Request.Builder().url(url).put(body).tag(param.getBody()).build();
        }
    }

    /**
     * 创建PATCH请求
     *
     * @param param 参数
     */
    private static Request createPatchRequest(HttpParam param) {
        // Same checks and return rules as createPostRequest, sending the body with PATCH.
        if (param == null) {
            return null;
        }

        String url = param.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 构建RequestBody
        RequestBody body = createRequestBody(param);
        if (body == null) {
            return null;
        }

        // 打印请求信息
        YYLog.i(LOG_TAG, String.format("%s, createPatchRequest url=%s, params=%s, body=%s",
                "HttpRequest", param.getUrl(), param.getParams() != null ? param.getParams().toString() : null,
                param.getBodyText()));

        Map<String, String> headers = param.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).patch(body).tag(param.getBody()).build();
        } else {
            return new Request.Builder().url(url).patch(body).tag(param.getBody()).build();
        }
    }

    /**
     * 创建RequestBody
     *
     * @param param 参数
     */
    private static RequestBody createRequestBody(HttpParam param) {
        // Only a null param makes this return null; every other path yields a body or throws.
        if (param == null) {
            return null;
        }
        RequestBody body;
        // A null post type falls back to form encoding from getParams().
        if (param.getPostParamType() != null) {
            switch (param.getPostParamType()) {
                case JSON:
                    String json = param.getBodyText();
                    // A null JSON text becomes an empty JSON-typed body, so the request is still
                    // sent.
                    if (json == null) {
                        json = "";
                    }
                    body = RequestBody.create(JSON_MEDIA_TYPE, json);
                    break;
                case Map:
                    body = createFormBody(param.getParams());
                    break;
                default:
                    // Any post type other than JSON and Map throws UnsupportedOperationException.
                    throw new UnsupportedOperationException(String.format("Not yet support this post type: %s", param.getPostParamType()));
            }
        } else {
            body = createFormBody(param.getParams());
        }
        return body;
    }

    /**
     * 创建FormBody
     *
     * @param params 参数键值对
     */
    private static RequestBody createFormBody(Map<String, String> params) {
        // FormBody.Builder.add URL-encodes names and values; empty keys are skipped, null values
        // sent as "", and a null map yields an empty form body.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = params.get(key);
                if (value == null) {
                    value = "";
                }
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * 创建GetRequest
     */
    private static Request createGetRequest(HttpParam param) {
        // GET parameters go into the URL through appendQueryParams instead of a body.
        if (param == null) {
            return null;
        }

        String oriUrl = param.getUrl();
        if (TextUtils.isEmpty(oriUrl)) {
            return null;
        }

        String url = appendQueryParams(oriUrl, param.getParams());

        YYLog.i(LOG_TAG, String.format("%s, createGetRequest url=%s",
                "HttpRequest", url));

        // 设置请求头
        Map<String, String> headers = param.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).get().tag(param.getBody()).build();
        } else {
            return new Request.Builder().url(url).get().tag(param.getBody()).build();
        }
    }

    /**
     * 创建DeleteRequest
     */
    private static Request createDeleteRequest(HttpParam param) {
        // Like createGetRequest, but with DELETE and no body.
        if (param == null) {
            return null;
        }

        String oriUrl = param.getUrl();
        if (TextUtils.isEmpty(oriUrl)) {
            return null;
        }

        String url = appendQueryParams(oriUrl, param.getParams());

        YYLog.i(LOG_TAG, String.format("%s, createDeleteRequest url=%s",
                "HttpRequest", url));

        Map<String, String> headers = param.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).delete().tag(param.getBody()).build();
        } else {
            return new Request.Builder().url(url).delete().tag(param.getBody()).build();
        }
    }

    /**
     * 创建HeadRequest
     */
    private static Request createHeadRequest(HttpParam param) {
        // Like createGetRequest, but with HEAD and no body.
        if (param == null) {
            return null;
        }

        String oriUrl = param.getUrl();
        if (TextUtils.isEmpty(oriUrl)) {
            return null;
        }

        String url = appendQueryParams(oriUrl, param.getParams());

        YYLog.i(LOG_TAG, String.format("%s, createHeadRequest url=%s",
                "HttpRequest", url));

        Map<String, String> headers = param.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).head().tag(param.getBody()).build();
        } else {
            return new Request.Builder().url(url).head().tag(param.getBody()).build();
        }
    }

    /**
     * 应用客户端连接参数的配置
     *
     * @param builder http client 构建器
     * @param config  http配置
     */
    private static void applyClientConfig(OkHttpClient.Builder builder, HttpConfig config) {
        // With a hook set, it alone configures the client; the builder already holds the hook's
        // interceptors, and if customizeClient returns null the previous httpClient, possibly
        // null, is kept.
        if (NetworkConfig.INSTANCE.getHook() != null) {
            OkHttpClient client = NetworkConfig.INSTANCE.getHook().customizeClient(builder, config);
            if (client != null) {
                httpClient = client;
            }
            return;
        }
        // A null config falls back to the default, which itself can be null if no SSL config
        // exists.
        if (config == null) {
            config = getDefaultConfig();
        }
        // With the default config this means a 30 s connect timeout, a 10 s read timeout, and a
        // pool keeping up to 5 idle connections for 10 seconds each.
        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 10, TimeUnit.SECONDS))
                .sslSocketFactory(config.getSslSocketFactory(), config.getTrustManager())
                .hostnameVerifier(config.getHostnameVerifier());
        httpClient = builder.build();
    }

    /**
     * 获取默认的配置
     */
    public static HttpConfig getDefaultConfig() {
        // Built lazily on first use; when the SSL config is null nothing is cached, so the next
        // call tries again.
        if (defaultConfig == null) {
            // 获取默认的SSL证书配置
            SslConfig sslConfig = SslProvider.getInstance().getCertConfig();
            if (sslConfig == null) {
                return null;
            }
            // 构建默认http配置
            defaultConfig = new HttpConfig.Builder()
                    .setReadTimeout(10)
                    .setConnectTimeout(30)
                    .setWriteTimeout(30)
                    .setSslSocketFactory(sslConfig.getSslSocketFactory())
                    .setHostnameVerifier(sslConfig.getHostNameVerrifier())
                    .build();
        }
        return defaultConfig;
    }

    /**
     * 拼接Get请求参数
     *
     * @param url    需要拼接的url
     * @param params 参数列表
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        // An empty URL yields null rather than a string.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // With no parameters the URL is returned unchanged.
        if (params == null || params.size() <= 0) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        // Three cases, for example with {a=1, b=2}: "h/p" becomes "h/p?a=1&b=2", "h/p?x=0" becomes
        // "h/p?x=0&a=1&b=2", and "h/p?" becomes "h/p?a=1&b=2"; order follows the map's keySet
        // iteration.
        if (!url.contains("?")) {
            boolean isParam = false;
            sb.append("?");
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (isParam) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                // Keys and values are appended as given, with no URL encoding; an empty or null
                // value gives "key=".
                sb.append(TextUtils.isEmpty(params.get(key)) ? "" : params.get(key));
                isParam = true;
            }
        } else if (url.indexOf("?") < url.length() - 1) {
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(TextUtils.isEmpty(params.get(key)) ? "" : params.get(key));
            }
        } else {
            boolean isParam = false;
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (isParam) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(TextUtils.isEmpty(params.get(key)) ? "" : params.get(key));
                isParam = true;
            }
        }
        return sb.toString();
    }
}
