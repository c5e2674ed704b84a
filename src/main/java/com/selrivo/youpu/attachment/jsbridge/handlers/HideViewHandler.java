/*
 * Hides the web browser's navigation bar at the page's request and records that in the static
 * WebBrowserFragment.hideNavMenu flag. No reply is sent.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.view.View;

import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class HideViewHandler extends BaseJsHandler {
    public HideViewHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject jsonObject) {
        // If there is no nav bar, neither the view nor the flag changes.
        if (null != context.getNavBar()) {
            context.getNavBar().setVisibility(View.GONE);
            // The flag is static, so its value is seen beyond this one browser view.
            WebBrowserFragment.hideNavMenu = true;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
