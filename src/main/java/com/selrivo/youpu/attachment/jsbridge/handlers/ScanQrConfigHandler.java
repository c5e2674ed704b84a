/*
 * Opens CaptureActivity in the configurable scan style, passing callback, title, message and type
 * from the page's parameters. It is started with startActivity and no request code, so no result
 * returns to this handler.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.zxing.CaptureActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 配置扫码
 */
public class ScanQrConfigHandler extends BaseJsHandler {

    public ScanQrConfigHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridge, JSONObject object) {
        // The request and both hosts must exist; otherwise nothing is started.
        if (object == null || bridge.getHostFragment() == null
                || bridge.getHostActivity() == null) {
            return;
        }

        JSONObject parameters = object.optJSONObject("parameters");
        if (parameters == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(bridge.getHostActivity(), CaptureActivity.class);
        intent.putExtra("SCAN_STYLE", "scanQRCodeBasedConfigurable");

        // Missing keys are passed as empty strings, and a missing type as 0.
        intent.putExtra("callback", parameters.optString("callback"));
        intent.putExtra("title", parameters.optString("title"));
        intent.putExtra("message", parameters.optString("message"));
        intent.putExtra("scantype", parameters.optInt("type"));

        // No request code is given, which is why onActivityResult here has nothing to receive.
        bridge.getHostFragment().startActivity(intent);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
