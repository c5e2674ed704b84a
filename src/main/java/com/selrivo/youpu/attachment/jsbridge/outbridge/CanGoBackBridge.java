/*
 * Tells the page whether the hosting WebView has history to go back to. It replies 0 with a map
 * such as {result: true}, or 1 when no view is given.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取当前webview是否可以回退
 */
public class CanGoBackBridge extends BaseJsHandler {

    public CanGoBackBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject dataObj) {

        // A null view cannot be asked about its history, so the page gets code 1 and a message
        // instead of a result.
        if (webView == null){
            respond("1", "上下文为空", null);
            return;
        }

        Map<String, Object> result = new HashMap<String, Object>();
        // The answer comes from the inner WebView's own back history.
        boolean b = webView.getWebView().canGoBack();
        result.put("result", b);
        respond("0", "success", result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
