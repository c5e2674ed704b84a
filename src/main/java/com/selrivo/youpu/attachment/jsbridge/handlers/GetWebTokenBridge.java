/*
 * Gives the page a web token. It uses the token cached for the current qzId under "web_token" when
 * there is one. Otherwise it sends a POST sign request with memberId and qzId and reads "code",
 * "data" and "msg" from the reply. Success answers "0" with a {"token": ...} map, a server-side
 * failure answers "1" with the server's msg, and a retry flag, empty body or bad JSON answers
 * "501".
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.app.checking.http.SignAsync;
import com.selrivo.youpu.app.checking3.sign.SignCacheUtil;
import com.selrivo.youpu.app.diworkchecking.response.ResponseBean;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWebTokenBridge extends BaseJsHandler {

    public GetWebTokenBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        // The default "" means a missing cache entry falls through to the network request.
        String webToken = SignCacheUtil.getSignString(UserInfoManager.getInstance().getQzId(), "web_token", "");
        if (!TextUtils.isEmpty(webToken)) {
            Map<String, String> param = new HashMap<>();
            param.put("token", webToken);
            respond("0", null, param);
            return;
        }

        final Map<String, String> param = new HashMap<>();

        // Both ids are sent as strings produced by String.valueOf.
        param.put("memberId", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        param.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));

        SignAsync.sign("POST", SignAsync.RequestInterface.INDEX, SignAsync.RequestMethod.WEB_LOGIN, null, param, new SignAsync.SignCallback() {

            @Override
            public void onStart(SignAsync.RequestMethod requestMethod) {

            }

            @Override
            public void onResult2(SignAsync.RequestMethod requestMethod, ResponseBean bean) {
                // When needsRetry is true, the reply is "501" without reading the body.
                if (bean.needsRetry()) {
                    respond("501", "server error", null);
                } else {
                    String result = bean.getResult();
                    if (TextUtils.isEmpty(result)) {
                        respond("501", "server error", null);
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing "code" defaults to 1, so the reply is treated as a failure and
                        // "msg" is read.
                        int code = object.optInt("code", 1);
                        if (code == 0) {
                            // getString throws if "data" is absent, and the catch turns that into
                            // "501". The same holds for "msg" below.
                            String token = object.getString("data");

                            Map<String, String> map = new HashMap<>();
                            map.put("token", token);

                            respond("0", null, map);
                        } else {
                            String msg = object.getString("msg");

                            respond("1", msg, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        respond("501", "server error", null);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
