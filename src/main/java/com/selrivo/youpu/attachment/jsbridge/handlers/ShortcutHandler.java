/*
 * Handles a page request to create a home-screen shortcut, with the function name fixed at
 * construction deciding whether anything happens.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.SignMainActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.WindowScreenUtils;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class ShortcutHandler extends BaseJsHandler {

    /**
     * Only "generateSignShortcut" triggers an action; any other name makes handle return with no
     * effect.
     */
    private String functionName;

    public ShortcutHandler(WVJBWebViewClient.WVJBResponseCallback callback, String functionName) {
        super(callback);
        this.functionName = functionName;
    }

    @Override
    public void handle(WebBrowserView jsContext, JSONObject parameters) {
        Activity activity = jsContext.getHostActivity();
        if (activity == null) {
            return;
        }
        if ("generateSignShortcut".equals(functionName)) {
            // Creates a shortcut with a fixed icon and label that launches SignMainActivity. The
            // callback is never invoked, so the page gets no confirmation either way.
            WindowScreenUtils.createShortCut(activity, R.drawable.public_account_icon, "签到2.0", activity, SignMainActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
