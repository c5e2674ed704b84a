/*
 * Answers a JS bridge request by starting the capture screen. The request's JSON is ignored, and
 * no reply is sent to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.u8.CaptureActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * @description 启动 U8 的 CaptureActivity
 */
public class CaptureHandler extends BaseJsHandler {

    public CaptureHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView host, JSONObject obj) {
        // This starts from the view's own context rather than from a fragment for a result.
        // release and onActivityResult are empty, so no capture result returns through this
        // handler.
        CaptureActivity.startU8CaptureActivity(host.getContext());
    }

    @Override
    public void release() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
