/*
 * Fetches a code for the tenantId the page supplies, through AppHttpManager.getQrCode, and replies
 * with it as OAuthCode. The request is asynchronous. handle only starts it, and onPostExecute
 * parses the JSON result into a Jmodel whose data is a string map. Every reply uses code "0"; a
 * failed lookup shows only as an empty OAuthCode.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetOAuthCodeBridge extends BaseJsHandler {

    public GetOAuthCodeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView webBrowserView, JSONObject data) {
        // A missing tenantId is passed on as an empty string.
        String tenantId = data.optString("tenantId");
        AppHttpManager.getInstance().getQrCode(tenantId, new MAsyncTask.OnTaskListener() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
                // The TypeToken tells GsonUtils to read data as Map<String, String>, which is what
                // makes the cast below hold.
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Jmodel jmodel = GsonUtils.getJmodel(result, type);
                // An error_code other than "0", or absent data, sends an empty code instead of an
                // error reply.
                if (jmodel.getError_code().equals("0") && jmodel.getData() != null) {
                    // If data has no code entry this yields null, which is sent unchanged.
                    String code = ((Map<String, String>) jmodel.getData()).get("code");
                    sendOAuthCode(code);
                } else {
                    sendOAuthCode("");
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

    /**
     * Wraps the code under OAuthCode and replies with success code "0", whatever the value is.
     */
    public void sendOAuthCode(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("OAuthCode", code);
        respond("0", "", map);
    }
}
