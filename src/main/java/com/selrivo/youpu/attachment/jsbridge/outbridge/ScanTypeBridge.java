/*
 * Passes a layout mode from the page to the host activity when that host is a WWCaptureActivity.
 * The integer "type" goes to onLayoutModeChanged; any other host still gets status "0", and a null
 * view or request gets "400".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class ScanTypeBridge extends BaseJsHandler {

    public ScanTypeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject request) {
        if (context != null && request != null) {
            // optInt gives 0 when "type" is absent or not numeric.
            int type = request.optInt("type");
            if (context.getHostActivity() instanceof WWCaptureActivity) {
                ((WWCaptureActivity) context.getHostActivity()).onLayoutModeChanged(type);
            }
            respond("0", null, null);
        } else {
            respond("400", null, null);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
