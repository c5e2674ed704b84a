/*
 * Answers the page's request for the current user by reading the login record from
 * UserInfoManager. Selected fields are returned as a flat string map in a Jmodel, including the
 * access token. Without a login record, the reply carries error code "-1" and no data.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoHandler2 extends BaseJsHandler {
    public UserInfoHandler2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView jsContext, JSONObject parameters) {
        Jmodel jmodel = new Jmodel();
        LoginInfo loginInfo = UserInfoManager.getInstance().getLoginInfo();
        if (loginInfo == null) {
            jmodel.setError_code("-1");
            jmodel.setError_description("用户信息为空");
        } else {
            // String.valueOf turns ids and the admin flag into text, so an isAdmin of true becomes
            // "true" and every map value is a string. Fields that are already strings are put in
            // unchanged.
            Map<String, String> data = new HashMap<>();
            data.put("userId", String.valueOf(loginInfo.getUserId()));
            data.put("muid", String.valueOf(loginInfo.getMuid()));
            data.put("name", loginInfo.getName());
            data.put("qzId", String.valueOf(loginInfo.getQzId()));
            data.put("email", loginInfo.email());
            data.put("mobile", loginInfo.getMobile());
            data.put("loginName", loginInfo.getLoginName());
            data.put("isAdmin", String.valueOf(loginInfo.isAdmin()));
            data.put("qzName", loginInfo.getQzName());
            data.put("accessToken", loginInfo.getAccessToken());
            data.put("avatar", loginInfo.getAvatar());
            jmodel.setData(data);
        }
        // This is reached from both branches, so each call gets exactly one reply.
        callback.callback(jmodel.toJson());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
