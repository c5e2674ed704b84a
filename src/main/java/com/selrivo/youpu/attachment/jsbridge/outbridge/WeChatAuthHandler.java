/*
 * Forwards a page's authorization request, made of agentId, signature and timestamp plus the URL
 * the page was loaded from, to JsApiRegistry.authorize and answers asynchronously from its HTTP
 * callback. Success is reported as code 0 and failure as code 401, each carrying a description in
 * both error_description and data.desc.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpException;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * h5页面授权
 * *参数：{"agentId" : "12345",                 //权限id
 * "signature":"XXXXXX",                //签名
 * "timeStamp":1474450855489            //时间戳
 * }
 * 成功回调:{"error_code":"0",
 * "error_description":"auth success",
 * "data":{"desc":"auth success"}}
 * 失败回调:{"error_code":"401",
 * "error_description":"auth fail",
 * "data":{"desc":"auth fail"}}
 */

public class WeChatAuthHandler extends BaseJsHandler {
    public WeChatAuthHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // optString turns a numeric timeStamp into its decimal string, so the page may send it as
        // a number or a string.
        String agentId = data.optString("agentId");
        String signature = data.optString("signature");
        String timeStamp = data.optString("timeStamp");
        // getOriginalUrl is the URL first requested for the current page, before any redirects, so
        // authorization is checked against that address rather than a redirect target.
        String url = bridgeContext.getWebView().getOriginalUrl();
        JsApiRegistry.getInstance().authorize(agentId, signature, timeStamp, url, new IHttpCallback() {
            @Override
            public void onSuccess(String code, Object object) {
                // The reply is built by hand instead of with respond so it carries both
                // error_description and a data map; with no callback the result is dropped.
                if (callback != null) {
                    Jmodel jmodel = new Jmodel();
                    jmodel.setError_code("0");
                    jmodel.setError_description("auth success");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("desc", "auth success");
                    jmodel.setData(hashMap);
                    callback.callback(GsonUtils.toJson(jmodel));
                }
            }

            @Override
            public void onError(HttpException e, Object object) {
                // Any HTTP error, whatever its cause, is answered with the same fixed 401 reply.
                if (callback != null) {
                    Jmodel jmodel = new Jmodel();
                    jmodel.setError_code("401");
                    jmodel.setError_description("auth fail");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("desc", "auth fail");
                    jmodel.setData(hashMap);
                    callback.callback(GsonUtils.toJson(jmodel));
                }
            }
        });
    }

    @Override
    public void release() {

    }
}
