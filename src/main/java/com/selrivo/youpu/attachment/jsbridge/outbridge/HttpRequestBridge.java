/*
 * Lets the page make an HTTP request through the app's HttpManager and get back the outcome.
 * handle reads url, method, headers, params and paramsType from the request and builds an
 * HttpParam. It uses a JSON body only for POST with paramsType 1, and map parameters otherwise,
 * then sends the request as POST or GET on the network only. The callback turns success or error
 * into an HttpResponseBody of status, flattened headers and body text. toHeaderMap joins each
 * header's values into one string.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ListUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求桥
 */
public class HttpRequestBridge extends BaseJsHandler {
    private static final String TAG = "HttpRequestBridge";

    public HttpRequestBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject dataObj) {
        // A missing or empty url ends the call with code 400 before any request is built.
        final String url = dataObj.optString("url");
        if (TextUtils.isEmpty(url)) {
            EsnLogger.w(TAG, "excuteFunction url is empty");
            respond("400", null, null);
            return;
        }

        String method = dataObj.optString("method");
        JSONObject headers = dataObj.optJSONObject("headers");
        JSONObject params = dataObj.optJSONObject("params");

        // paramsType defaults to 0, which picks the map form.
        int paramsType = dataObj.optInt("paramsType", 0);
        HttpParam param;
        // The JSON body needs both paramsType 1 and a POST method, compared without case. For
        // example, paramsType 1 with GET falls through to the map form. A null params object
        // becomes an empty body.
        if (paramsType == 1 && StringUtil.equalsIgnoreCase("POST", method)) {
            param = new HttpParam(url,
                    GsonUtils.getMapForJson(headers), HttpParam.PostParamType.JSON, params == null ? "" : params.toString(), "");
        } else {
            param = new HttpParam(url,
                    GsonUtils.getMapForJson(headers), GsonUtils.getMapForJson(params), null);
        }
        param.setEnabled(false);

        final HttpRequestCallback requestCallback = new HttpRequestCallback(){

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                EsnLogger.i(TAG, String.format("excuteFunction onSuccess, url=%s, result=%s",
                        url, (result != null ? EsnLogger.getLogContent(result.getResult()) : "")));
                // The reply travels through callback, so when none is set the result is only
                // logged.
                if (callback == null) return;

                String code = "0";
                HttpResponseBody data = null;
                // A null result still gets a reply, with code 1 and no data.
                if (result != null) {
                    data = new HttpResponseBody(result.getStatusCode(),
                            toHeaderMap(result.getHeaders()), result.getResult());
                } else {
                    code = "1";
                }
                respond(code, null, data);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                EsnLogger.w(TAG, String.format("excuteFunction onError, url=%s, exception=%s",
                        url, (result != null ? result.toString() : "")));
                if (callback == null) return;

                // Starts at 0 so that an HTTP error response below is handed to the page as data
                // under a success code.
                String responseCode = "0";
                HttpResponseBody data = null;
                // An exception with a positive HTTP error code goes to the page as code 0 with
                // that status, its headers and its body. A 404, for example, reaches the page as a
                // response rather than as a bridge failure.
                if (result != null && result.getException() != null) {
                    HttpException exception = result.getException();
                    if (exception.getHttpErrorCode() > 0) {
                        data = new HttpResponseBody(exception.getHttpErrorCode(),
                                toHeaderMap(exception.getHttpHeaders()), exception.getHttpBody());
                    } else {
                        // With no HTTP status, the library's error code is mapped: 2 becomes 400,
                        // 3 becomes 1001 and anything else becomes 1. The data stays null in each
                        // case.
                        switch (exception.getErrorCode()) {
                            case 2:
                                responseCode = "400";
                                break;

                            case 3:
                                responseCode = "1001";
                                break;

                            default:
                                responseCode = "1";
                                break;
                        }
                    }
                } else {
                    // An error callback that carries no exception is reported as code 1.
                    responseCode = "1";
                }

                respond(responseCode, null, data);
            }
        };

        EsnLogger.i(TAG, String.format("excuteFunction begin request, url=%s, params=%s, body=%s", param.getUrl(),
                (param.getParams() != null ? param.getParams().toString() : null), param.getBodyText()));

        // Any method other than POST, including an empty one, is sent as GET.
        if (StringUtil.equalsIgnoreCase("POST", method)) {
            HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, requestCallback);
        } else {
            HttpManager.doGetAsync(param, HttpManager.RequestPolicy.ONLY_NET, requestCallback);
        }
    }

    /**
     * Flattens multi-valued headers into one string per key by calling ListUtils.joint with an
     * empty separator. Null or empty keys are dropped, and a null or empty input gives an empty
     * map.
     */
    private Map<String, String> toHeaderMap(Map<String, List<String>> headers) {
        Map<String, String> map = new HashMap<>();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                if (TextUtils.isEmpty(key))
                    continue;
                map.put(key, ListUtils.joint(headers.get(key), ""));
            }
        }
        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

    /**
     * Payload sent to the page for a successful response or an HTTP error response. Gson names its
     * fields status, headers and data.
     */
    private static class HttpResponseBody {
        @SerializedName("status")
        private int status;
        @SerializedName("headers")
        private Map<String, String> headers;
        @SerializedName("data")
        private String data;

        public HttpResponseBody(int status, Map<String, String> headers, String data) {
            this.status = status;
            this.headers = headers;
            this.data = data;
        }
    }
}
