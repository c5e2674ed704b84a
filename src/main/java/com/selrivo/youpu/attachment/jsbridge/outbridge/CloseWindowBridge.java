/*
 * Reloads the host browser's current web page when JavaScript calls this bridge and answers "0"
 * with an empty string as data.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class CloseWindowBridge extends BaseJsHandler {

    public CloseWindowBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }


    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // Without a browser there is nothing to reload, so the page gets code "1" instead.
        if(browser==null){
            respond("1", "上下文为空", null);
            return;
        }
        //刷新当前页
        browser.reload();
        respond("0", "success", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }


}
