/*
 * Answers the page's version query with a fixed value. Whenever a callback is set, it replies code
 * 0 with a map {version: "3.3"}. The lifecycle methods do nothing.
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
 * 获取版本号bridge 返回3.3
 */
public class VersionBridge extends BaseJsHandler {
    public VersionBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject dataObj) {
        // With no callback set, no reply is sent at all.
        if (callback != null) {
            Map result = new HashMap<>();
            result.put("version", "3.3");
            respond("0", "", result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
