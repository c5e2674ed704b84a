/*
 * Opens an applet named by a web page. It reads parameters.appId and an optional parameters.qzId,
 * falling back to the current user's qzId when qzId is empty. Both values go to
 * AppletManager.openApplet, and the reply 0 is sent right after that call.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.applet.manager.AppletManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.AppletBean;

import org.json.JSONObject;

public class OpenAppletBridge extends BaseJsHandler {
    public OpenAppletBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject object) {
        // Each missing piece (the whole object, the parameters object, or appId) gets the same 400
        // reply.
        if (object == null) {
            respond("400", "parameters is null", null);
            return;
        }

        JSONObject parameters = object.optJSONObject("parameters");
        if (parameters == null) {
            respond("400", "parameters is null", null);
            return;
        }
        String appId = parameters.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            respond("400", "parameters is null", null);
            return;
        }
        // An empty or absent qzId, as in {"appId":"a1"}, is replaced by the signed-in user's qzId
        // converted to a string.
        String qzId = TextUtils.isEmpty(parameters.optString("qzId")) ?
                String.valueOf(UserInfoManager.getInstance().getQzId()) :
                parameters.optString("qzId");
        AppletManager.openApplet("", new AppletBean(appId, qzId, ""));
        // Success is reported once openApplet returns; the reply carries nothing from the opened
        // applet.
        respond("0", "", null);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
