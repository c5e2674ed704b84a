/*
 * Opens the app settings page in a new in-app browser. The url is the path that ResPatchUtil
 * resolves for "respatch" followed by "#/appSetting".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.convert.ResPatchUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class OpenAppSettingBridge extends BaseJsHandler {

    public OpenAppSettingBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // If the browser, payload or context is missing, the bridge returns without any response.
        if(browser ==null|| json==null|| browser.getContext()==null)
            return;
        String path= ResPatchUtil.checkCurrentVersion("respatch");
        // The payload is only checked for null; no field of it affects the url. Path P gives P +
        // "#/appSetting".
        String url=path+"#/appSetting";
        Intent intent=new Intent(browser.getContext(), WebBrowserActivity.class);
        intent.putExtra("url",url);
        browser.getContext().startActivity(intent);
        // The bridge answers "0" after startActivity returns.
        respond("0", "", null);
    }

    @Override
    public void release() {

    }
}
