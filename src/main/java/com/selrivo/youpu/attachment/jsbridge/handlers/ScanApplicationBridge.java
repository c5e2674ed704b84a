/*
 * Opens the scan screen WWCaptureActivity for the page. handle needs a view, a host activity and a
 * "parameters" object, and returns without any reply when one is missing. It passes "url", the int
 * "isClearCookie" and two empty strings to WWCaptureActivity.startYsMdfApplication.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 打开扫码页面
 **/
public class ScanApplicationBridge extends BaseJsHandler {
    public ScanApplicationBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject json) {
        if (view == null || view.getHostActivity() == null) {
            return;
        }
        JSONObject parameters = json.optJSONObject("parameters");
        if (null == parameters) {
            return;
        }
        String url = parameters.optString("url");
        // optInt gives 0 when "isClearCookie" is absent or not numeric, and a missing "url" is
        // passed on as "".
        int isClearCookie = parameters.optInt("isClearCookie");
        WWCaptureActivity.startYsMdfApplication(view.getHostActivity(), url, isClearCookie, "", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }
}
