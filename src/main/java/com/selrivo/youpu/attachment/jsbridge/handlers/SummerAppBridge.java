/*
 * Passes a URL from the page to SummerAppManager.openUri. handle first gives this bridge's
 * callback to the manager, then reads "url" from "parameters". An empty url is answered with error
 * 4 "参数错误" and openUri is not called.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.SummerAppManager;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 通过 SummerAppManager 打开 url
 *
 */
public class SummerAppBridge extends BaseJsHandler {

    private WebBrowserView browserView;

    public SummerAppBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject json) {
        browserView = view;
        // The callback is registered before any checks, so the manager holds it even when the url
        // turns out to be empty.
        SummerAppManager.getInstance().setResponseCallback(callback);
        JSONObject parameters = json.optJSONObject("parameters");
        String url = parameters.optString("url");
        if (TextUtils.isEmpty(url)) {
            Jmodel jmodel = new Jmodel();
            jmodel.setError_code(String.valueOf(4));
            jmodel.setError_description("参数错误");
            callback.callback(jmodel.toJson());
            return;
        }
        SummerAppManager.getInstance().openUri(url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

}
