/*
 * Locks the host activity to portrait or landscape as the page asks, then confirms with "0".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 屏幕方向改变
 */
public class OrientationBridge2 extends BaseJsHandler {

    public OrientationBridge2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject object) {
        // These null cases return without any response to the page.
        if (view == null || object == null || view.getHostActivity() == null) {
            return;
        }
        // orientation 值：默认是true，1：竖屏；false，0：横屏
        if (object.optBoolean("orientation", true)) {
            view.getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            view.getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The same success reply is sent for both orientations.
        respond("0", "change orientation success", null);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
