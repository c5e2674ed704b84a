/*
 * Returns the signed-in user's access token and qz_id to the web page. Both values are read from
 * UserInfoManager on each call. The request data is not read, and the reply is always code 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserTokenBridge extends BaseJsHandler {

    public UserTokenBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        Map<String, String> resp = new HashMap<>();
        resp.put("token",  UserInfoManager.getInstance().getAccessToken());
        // qz_id is converted to a string so that both map values are strings.
        resp.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        respond("0", "", resp);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
