/*
 * Lets the web page take over the back action. handle stores the host view and the page's
 * "callback" name, and answers "0" at once when that name is present. isBlocking then reports
 * every back press as consumed while a response callback exists. handle must run before
 * isBlocking, because isBlocking uses the stored view and callback name.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import org.json.JSONObject;

public class BackInterceptBridge extends BaseJsHandler {

    private WebBrowserView webView;

    public BackInterceptBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }
    /**
     * Read from the payload's "callback" field. When it is empty, isBlocking sends the "0"
     * acknowledgement instead of handle.
     */
    private String callbackId;
    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {
        if(callback == null){
            return;
        }
        this.webView = webView;
        callbackId = payload.optString("callback");
        if (!TextUtils.isEmpty(callbackId)) {
            respond("0", null, null);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isBlocking() {
        if(callback != null){
            EsnLogger.i("BackInterceptBridge",String.format("onBackPressed callback is not null"));
            // Hands the stored callback name to the view with a null value before the back press
            // is consumed.
            webView.putParam(callbackId, null);
            if (TextUtils.isEmpty(callbackId)) {
                respond("0", null, null);
            }
            return true;
        }else{
            return super.isBlocking();
        }
    }
}
