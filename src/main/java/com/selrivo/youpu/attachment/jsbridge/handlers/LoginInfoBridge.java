/*
 * Replies to the page with the current login identity: the token from DuDuCallManager plus user
 * fields from UserInfoManager's LoginInfo. They are gathered in a string map, serialized with Gson
 * and set as the Jmodel data, so the page gets a JSON string nested in the reply. The request data
 * is not read.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.dudu.manager.DuDuCallManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginInfoBridge extends BaseJsHandler {

    public LoginInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        Jmodel model = new Jmodel();
        LoginInfo info = UserInfoManager.getInstance().getLoginInfo();
        Map<String, String> map = new HashMap<>();
        map.put("token", DuDuCallManager.getInstance().getToken());
        // Numeric fields such as muid and qzId are turned into strings so every map value is a
        // string.
        map.put("muid", String.valueOf(info.getMuid()));
        map.put("name", info.getName());
        map.put("qzId", String.valueOf(info.getQzId()));
        map.put("loginName", info.getLoginName());
        map.put("qzName", info.getQzName());
        map.put("avatar", info.getAvatar());
        map.put("mobile", info.getMobile());

        model.setData(GsonUtils.toJson(map));
        callback.callback(model.toJson());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {

    }
}
