package com.draveto.summer.core3;

import android.webkit.WebView;

import com.galnovex.uap.um.service.ServiceCallback;

import org.json.JSONObject;

/**
 * 新 JS 通道里 UM 服务的回调：参数的 callback（结果 "_status" 为 "error" 时用 error）脚本里的 "()"
 * 换成带结果 JSON 的调用，在窗口的 WebView 里执行
 */
class MinServiceCallback implements ServiceCallback {
    private final WebView webView;
    private final String service;
    private final JSONObject params;

    MinServiceCallback(WebView webView, String service, JSONObject params) {
        this.webView = webView;
        this.service = service;
        this.params = params;
    }

    public String getService() {
        return service;
    }

    @Override
    public void execute(JSONObject result) {
        String script = params.optString("error".equals(result.optString("_status")) ? "error" : "callback");
        if (script.length() == 0 || webView == null) {
            return;
        }
        String json = result.toString().replace("%", "\\u0025");
        final String call = script.contains("()") ? script.replace("()", "(" + json + ")") : script + "(" + json + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("try{" + call + "}catch(e){console.log(e)}", null);
            }
        });
    }
}
