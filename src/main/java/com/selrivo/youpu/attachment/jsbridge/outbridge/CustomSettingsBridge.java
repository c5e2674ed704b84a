/*
 * Opens a new in-app browser on the "customSettings" route of the web package that ResPatchUtil
 * resolves for "door". The payload's "portalID" is passed as the route's id, and the bridge
 * answers "0" after the launch.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.convert.ResPatchUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class CustomSettingsBridge extends BaseJsHandler {

    public CustomSettingsBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // If the browser, payload or context is missing, the bridge returns without sending any
        // response.
        if(browser ==null|| json==null|| browser.getContext()==null)
            return;

        String id= json.optString("portalID");

        String path= ResPatchUtil.checkCurrentVersion("door");
        // optString gives "" for an absent "portalID", so the url then ends in "id=". With
        // portalID "42" the url is path + "#customSettings?id=42".
        String url = path + "#customSettings?id=" + id;
        Intent intent=new Intent(browser.getContext(), WebBrowserActivity.class);
        intent.putExtra("url",url);
        browser.getContext().startActivity(intent);
        respond("0", "", null);
    }

    @Override
    public void release() {

    }
}
