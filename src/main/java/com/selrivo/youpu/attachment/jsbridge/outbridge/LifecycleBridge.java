/*
 * Registers the page's lifecycle handler names on the view. The onHide, onShow and onDestroy
 * values from the request go into a map passed to setHeaders, and the call is acknowledged with
 * status "0".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

public class LifecycleBridge extends BaseJsHandler {

    public LifecycleBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject request) {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Absent keys are stored as empty strings, since optString returns "" for them.
        headers.put("onHide", request.optString("onHide"));
        headers.put("onShow", request.optString("onShow"));
        headers.put("onDestroy", request.optString("onDestroy"));
        context.setHeaders(headers);
        respond("0", "registe lifecycle success", null);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
