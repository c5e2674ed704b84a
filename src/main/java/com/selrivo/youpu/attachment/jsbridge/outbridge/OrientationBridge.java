/*
 * Sets the host activity's requested orientation to the view's getStatusBarStyle value and
 * acknowledges with status "0". A null view or null host activity gets status "1" and nothing
 * changes.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class OrientationBridge extends BaseJsHandler {

    public OrientationBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject request) {
        if (context == null) {
            respond("1", "上下文为空", null);
            return;
        }
        if (context.getHostActivity() == null) {
            respond("1", "宿主页面为空", null);
            return;
        }
        int orientation = context.getHostActivity().getRequestedOrientation();
        int newOrientation = context.getStatusBarStyle();
        // setRequestedOrientation is called only when the value differs from the current request,
        // so a repeated call leaves the activity as it is.
        if (orientation != newOrientation) {
            context.getHostActivity().setRequestedOrientation(context.getStatusBarStyle());
        }
        respond("0", "success", "");
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
