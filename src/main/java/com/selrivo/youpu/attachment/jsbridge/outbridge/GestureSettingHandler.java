/*
 * Opens the gesture setting screen from the page's host fragment and answers the page with code
 * "0" only when that screen finishes with RESULT_OK.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.login.GestureSettingActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.Consts;

import org.json.JSONObject;

public class GestureSettingHandler extends BaseJsHandler {
    public GestureSettingHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
    }

    @Override
    public void handle(WebBrowserView webPage, JSONObject data) {
        Intent intent = new Intent(webPage.getHostActivity(),
                GestureSettingActivity.class);
        intent.putExtra(Consts.Gesture.GESTURE_TYPE,
                0);
        // Request code 0 is not checked in onActivityResult, which keys only on the result code.
        webPage.getHostFragment().startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result sends no response at all.
        if (resultCode == Activity.RESULT_OK) {
            respond("0","",null);
        }
    }

}
