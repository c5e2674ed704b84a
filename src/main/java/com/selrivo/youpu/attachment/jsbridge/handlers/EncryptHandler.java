/*
 * Serves the page's encrypt and decrypt bridge calls, with the action string given at construction
 * choosing which of two parallel routines runs on the "data" object inside "parameters". Each
 * routine walks every key of that object, transforms the string value with AESUtil under a fixed
 * key, and collects the results in a map. The map is sent back in a Jmodel with error code "0".
 * Any exception is instead reported through a Jmodel with error code "1" and the exception's
 * message.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EncryptHandler extends BaseJsHandler {
    /**
     * Only "encrypt" and "decrypt" lead anywhere; any other value makes handle return without
     * invoking the callback.
     */
    private String action;

    public EncryptHandler(WVJBWebViewClient.WVJBResponseCallback callback, String action)
    {
        super(callback);
        this.action = action;
    }

    @Override
    public void handle(WebBrowserView jsContext, JSONObject parameters) {
        JSONObject params= parameters.optJSONObject("parameters");
        if("encrypt".equals(action)){
            encryptData(params,jsContext);
        }else if("decrypt".equals(action)){
            decryptData(params,jsContext);
        }
    }

    /**
     * Mirrors encryptData but calls aesDecode. A missing "parameters" or "data" object throws
     * inside the try, so the page gets a sendError reply rather than a result.
     */
    private void decryptData(JSONObject params, WebBrowserView browserView) {
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject data = params.optJSONObject("data");
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = data.optString(key);
                // Empty or null values skip the cipher, so every input key still appears in the
                // output, mapped to "".
                if (StringUtil.isEmptyOrNull(value)) {
                    map.put(key, "");
                    continue;
                }
                map.put(key, AESUtil.aesDecode("AES_KEY_PLACEHOLDER", value));
            }
            sendResult(map);
        } catch (Exception e) {
            e.printStackTrace();
            sendError(e.getMessage());
        }
    }

    private void encryptData(JSONObject params, WebBrowserView browserView) {
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject data = params.optJSONObject("data");
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = data.optString(key);
                if (StringUtil.isEmptyOrNull(value)) {
                    map.put(key, "");
                    continue;
                }
                map.put(key, AESUtil.aesEncode("AES_KEY_PLACEHOLDER", value));
            }
            sendResult(map);
        } catch (Exception e) {
            e.printStackTrace();
            sendError(e.getMessage());
        }
    }

    /**
     * The data field gets the JSON string produced by GsonUtils, not the map itself, so the page
     * receives the map as serialized text.
     */
    private void sendResult(Object o){
        Jmodel jmodel = new Jmodel();
        jmodel.setError_code("0");
        jmodel.setError_description("成功");
        jmodel.setData(GsonUtils.toJson(o));
        callback.callback(jmodel.toJson());
    }

    private void sendError(String message){
        Jmodel jmodel = new Jmodel();
        jmodel.setError_code("1");
        // A null exception message becomes an empty description, so this field is never null in
        // the error reply.
        jmodel.setError_description(message == null ? "" : message);
        callback.callback(jmodel.toJson());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
