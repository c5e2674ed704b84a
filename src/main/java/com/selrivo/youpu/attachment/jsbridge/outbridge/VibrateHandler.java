/*
 * Vibrates the device when the page asks and replies with success straight away; neither the
 * payload nor the view is read, so the call also runs when both are null.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.Util;

import org.json.JSONObject;

/**
 * h5让手机震动
 * 成功回调： {"error_code" : 0}
 */
public class VibrateHandler extends BaseJsHandler {

    public VibrateHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // The fixed value 500 is the only input; nothing from the page changes the vibration.
        Util.vibrate(500L);
        respond("0", null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
