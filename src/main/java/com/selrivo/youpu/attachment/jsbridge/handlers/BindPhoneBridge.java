/*
 * Answers a web page's phone-binding request. It reads the logged-in user from UserInfoManager,
 * then either replies through the inherited callback that the account is already bound, or opens
 * BindPhoneActivity from the browser's host activity. Nothing is kept between calls, and
 * onActivityResult is empty, so this handler reports nothing back once the bind screen closes.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.bind.BindPhoneActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 电话绑定方法
 */
public class BindPhoneBridge extends BaseJsHandler {



    public BindPhoneBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject params) {
        checkPhoneBind(context);
    }

    private void checkPhoneBind(WebBrowserView browser) {
        UserData user = UserInfoManager.getInstance().getUserInfo();
        // With no logged-in user the request is dropped and the page gets no callback at all.
        if (user == null) {
            return;
        }
        Jmodel jmodel = new Jmodel();
        if (user.isPhoneBind()) {
            // 如果账号已经绑定
            jmodel.setError("-4");
            jmodel.setError_description("账号已经绑定");
            // The page receives a Jmodel whose error is "-4", plus a description, serialized by
            // Gson.
            callback.callback(GsonUtils.toJson(jmodel));
        } else {
            // Without a host activity there is nothing to launch from, so again no reply is sent.
            if (browser.getHostActivity() == null) {
                return;
            }
            BindPhoneActivity.startBindPhone(browser.getHostActivity(), false, user.getMobilePhone(), "dudu", false);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
