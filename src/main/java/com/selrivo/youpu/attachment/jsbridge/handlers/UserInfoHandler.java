/*
 * Answers a JS bridge request with the current user's login info. handle wraps the serialized
 * login object in a Jmodel with a success code and replies at once through the callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * The request's JSON is ignored, and the reply is sent synchronously on every call.
 */
public class UserInfoHandler extends BaseJsHandler {
    public UserInfoHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView host, JSONObject obj) {
        Jmodel jmodel = new Jmodel();
        // The error code is always "0", because nothing here can fail short of an exception.
        jmodel.setError_code("0");
        jmodel.setError_description("");
        // The login info is stored as an already serialized JSON string, so the page receives it
        // as a string nested inside the outer JSON and must parse it again.
        jmodel.setData(GsonUtils.toJson(UserInfoManager.getInstance().getLoginInfo()));
        callback.callback(jmodel.toJson());
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
