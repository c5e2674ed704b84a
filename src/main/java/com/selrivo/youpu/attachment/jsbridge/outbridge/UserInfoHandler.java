/*
 * Opens the user profile screen for the memberId given by the page and reports success right after
 * the screen is launched.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;

import org.json.JSONObject;

/**
 * 打开用户信息界面
 * 参数： {"memberId" : 用户id}
 * 成功回调： {"error_code" : "0"}
 */
public class UserInfoHandler extends BaseJsHandler {

    public UserInfoHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // With no view or no payload the call returns without replying.
        if (bridgeContext == null || data == null)
            return;

        // A missing memberId is read as 0 and is still passed on to the profile screen.
        int userId = data.optInt("memberId");
        openUserInfo(bridgeContext, userId);
    }

    private void openUserInfo(WebBrowserView bridgeContext, int uid) {
        RedirectHelper.startUserInfo(bridgeContext.getHostActivity(), uid, false, 0, "", false);
        // The reply follows the launch call and does not wait for the profile screen to load or
        // close.
        respond("0", null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
