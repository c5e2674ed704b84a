/*
 * Asks GzipAppPatchUtil to open an app under "workbench", using the payload's appId, qzId, url and
 * appData. The bridge answers "0" as soon as that call returns.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * @Description javascript bridge
 */

public class OpenAppBridge extends BaseJsHandler {

    private WebBrowserView host;

    public OpenAppBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }
    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        host = browser;
        // optString passes "" for any absent field. The last two arguments are fixed as false and
        // null.
        GzipAppPatchUtil.openGzipApp("workbench", json.optString("appId"), json.optString("qzId"),
                json.optString("url"), json.optString("appData"), false, null);
        // The answer does not depend on whether the app actually opened.
        respond("0", "", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
