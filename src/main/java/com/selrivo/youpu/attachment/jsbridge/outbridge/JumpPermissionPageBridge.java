/*
 * Sends the user to a permission settings page through PermissionUtils, using the browser's host
 * activity. The payload is not read.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.PermissionUtils;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/*******************************************************************************
 * 文件名：JumpPermissionPageBridge
 * 包含类：JumpPermissionPageBridge
 ******************************************************************************/
public class JumpPermissionPageBridge extends BaseJsHandler {


    public JumpPermissionPageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // Without a browser or host activity the bridge returns, and the callback is never called.
        if(browser == null || browser.getHostActivity() == null) {
          return;
        }
        PermissionUtils.jumpPermissionPage(browser.getHostActivity());
        // Unlike respond, this calls the inherited callback directly with null, so the page
        // receives no code or message.
        if (callback != null) {
            callback.callback(null);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
