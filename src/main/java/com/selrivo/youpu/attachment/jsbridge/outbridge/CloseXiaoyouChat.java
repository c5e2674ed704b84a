/*
 * Closes the chat screen when XYAIChatActivityNew is the topmost activity, answering "0" on
 * success and "-1" otherwise. In both cases it then clears the order handler held by XYManager.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.XYManager;

import org.json.JSONObject;

public class CloseXiaoyouChat extends BaseJsHandler {
    public CloseXiaoyouChat(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject o) {
        // The browser and payload are not used; only the activity that ActivityLifecycleUtils
        // reports as topmost is checked, so a chat screen lower in the stack is left open and the
        // page gets "-1".
        Activity activity = ActivityLifecycleUtils.getTopActivity();
        if (activity != null && activity instanceof XYAIChatActivityNew) {
            activity.finish();
            respond("0", "close xiaoyou success", null);
        } else {
            respond("-1", "close xiaoyou fail", null);
        }

        XYManager.getInstance().clearOrderHandler();
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
