/*
 * Asks the server which JS APIs the current page may use. handle copies the signing fields and the
 * API list from "parameters", adds the page url given at construction, and sends them as a
 * JS_AUTHORITY_CHECK request through MAsyncTask with itself as listener. onPostExecute parses the
 * reply and replaces the "jsapipermission" set in SharedPreferences with the names listed as
 * usable. It then answers the page with code "0", while server errors and exceptions go through
 * replyError. onPostExecute reads the bridge saved by handle, so handle must run first.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiPermissionHandler extends BaseJsHandler implements MAsyncTask.OnTaskListener {

    public JsApiPermissionHandler(String url, WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
        this.url = url;
    }

    /**
     * Set once in the constructor and sent as the "url" parameter of every check.
     */
    private String url;

    @Override
    public void handle(WebBrowserView bridge, JSONObject object) {
        this.bridge = bridge;

        JSONObject parameters = object.optJSONObject("parameters");
        String corpId = parameters.optString("corpId");
        String nonceStr = parameters.optString("nonceStr");
        String jssdkSignature = parameters.optString("jssdkSignature");
        // Missing timeStamp or agentId become 0 and are sent as the text "0".
        long timestamp = parameters.optLong("timeStamp");
        int agentId = parameters.optInt("agentId");
        JSONArray jsApiList = parameters.optJSONArray("jsApiList");

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("corpId", corpId);
            params.put("nonceStr", nonceStr);
            params.put("timeStamp", "" + timestamp);
            params.put("jssdkSignature", jssdkSignature);
            params.put("agentId", "" + agentId);
            params.put("url", url);
            // A missing jsApiList makes toString throw; the catch below reports it to the page as
            // code "1".
            params.put("jsApiList", jsApiList.toString());
            // The answer to the page comes later through onPostExecute, not from this method.
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.APP, ESNConstants.RequestInterface.JS_AUTHORITY_CHECK, params, JsApiPermissionHandler.this);
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into the text "null".
            replyError("1", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Saved by handle and read by onPostExecute to reach the host activity.
     */
    private WebBrowserView bridge;

    @Override
    public void release() {

    }

    /**
     * Sends a Jmodel with error code "0" and a fixed description as JSON.
     */
    private void replySuccess(Object obj) {
        Jmodel jmodel = new Jmodel();
        jmodel.setError_code("0");
        jmodel.setError_description("\u6210\u529f");
        callback.callback(jmodel.toJson());
    }

    private void replyError(String errorCode, String errorDescription) {
        Jmodel jmodel = new Jmodel();
        jmodel.setError_code(errorCode);
        jmodel.setError_description(errorDescription);
        callback.callback(jmodel.toJson());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage paramTaskMessage, ESNConstants.RequestInterface  apiId, String apiResponse) {
        // Without a host activity, neither the preferences nor the page are updated.
        Activity activity = bridge.getHostActivity();
        if (activity == null) {
            return;
        }

        try {
            JSONObject respJson = new JSONObject(apiResponse);
            // A reply without "error_code" defaults to 1 and counts as a failure.
            int errorCode = respJson.optInt("error_code", 1);
            if (errorCode == 0) {
                JSONObject dataObj = respJson.optJSONObject("data");
                // A success for any other apiId gets no reply.
                if(apiId == ESNConstants.RequestInterface.JS_AUTHORITY_CHECK) {

                    JSONArray usableArr = dataObj.optJSONArray("usable");
                    JSONArray unusableArr = dataObj.optJSONArray("unusable");

                    Set<String> set = new HashSet<String>();
                    int i = 0;
                    // Duplicates collapse in the set, e.g. usable ["a","b","a"] gives {a, b}.
                    for(;i < usableArr.length();i++) {
                        set.add(usableArr.optString(i));
                    }

                    // The stored set is cleared first, so an empty usable list leaves no
                    // permissions from an earlier check.
                    SharedPreferencesUtil.saveSet(activity, "jsapipermission", new HashSet<String>());
                    if(!set.isEmpty()) {
                        SharedPreferencesUtil.saveSet(activity, "jsapipermission", set);
                    }

                    replySuccess(null);
                }
            } else {
                // The server's own code and text are passed on, e.g. code 403 becomes "403".
                replyError(String.valueOf(errorCode), respJson.optString("error_description"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            replyError("1", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage paramTaskMessage,
                             ESNConstants.RequestInterface   apiId) {

    }

}
