/*
 * Opens the native profile of the member_id the page gives, through RedirectHelper and the host
 * activity; nothing is returned to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class UserProfileHandler extends BaseJsHandler {
    public UserProfileHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView jsContext, JSONObject parameters) {
        JSONObject params = parameters.optJSONObject("parameters");
        // A missing or non-numeric member_id becomes 0, and that 0 is still passed on to
        // openUserInfo.
        int memberId = params.optInt("member_id");
        openUserInfo(jsContext, memberId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

    private void openUserInfo(WebBrowserView jsContext, int member_id) {
        // Only the host activity is needed here, unlike the handlers that start screens from the
        // fragment.
        if (jsContext.getHostActivity() == null) {
            return;
        }
        RedirectHelper.startUserInfo(jsContext.getHostActivity(), member_id, false, 0, "", false);
    }
}
