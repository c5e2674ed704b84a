/*
 * Returns the current user's access token and qz_id to the page inside a Jmodel, reading both from
 * UserInfoManager at call time.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TokenHandler extends BaseJsHandler {
    public TokenHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject jsonObject) {
        Jmodel jmodel = new Jmodel();
        Map<String, String> data = new HashMap<>();
        data.put("token", UserInfoManager.getInstance().getAccessToken());
        // String.valueOf makes qz_id a string, so both fields in the map are strings.
        data.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        jmodel.setData(data);
        // Answers right away on the calling thread, with no check on the host activity.
        callback.callback(jmodel.toJson());
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
