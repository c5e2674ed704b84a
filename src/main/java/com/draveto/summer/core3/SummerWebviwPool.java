package com.draveto.summer.core3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 新 JS 通道窗口用的 WebView：预先建好一个，取走后下次再建；取出的 WebView 挂上窗口的 summerMin 接口
 */
public class SummerWebviwPool {
    private static SummerWebviwPool instance;
    private WebView spare;

    public static synchronized SummerWebviwPool getInstance() {
        if (instance == null) {
            instance = new SummerWebviwPool();
        }
        return instance;
    }

    /** 预先建一个 WebView（需在 UI 线程） */
    public void prepare(Context context) {
        if (spare == null) {
            spare = newWebView(context.getApplicationContext());
        }
    }

    @SuppressLint("AddJavascriptInterface")
    public WebView getWebView(final SummerMinBridgeFragment fragment) {
        WebView webView = spare;
        spare = null;
        if (webView == null) {
            webView = newWebView(fragment.getActivity());
        }
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(String method, String param) {
                fragment.call(method, param);
            }

            @JavascriptInterface
            public void callService(String service, String paramsString) {
                fragment.callService(service, paramsString);
            }
        }, SummerMinJsApi.JS_NAME);
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView newWebView(Context context) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        return webView;
    }
}
