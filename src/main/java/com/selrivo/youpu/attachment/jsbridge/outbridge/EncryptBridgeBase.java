/*
 * Shared base for the AES encrypt and decrypt bridges. It holds the key both of them use and
 * provides empty lifecycle and handle methods for subclasses to override. It wraps outputs in a
 * ResultBody, so the page receives a single result field.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 端到端加密框架使用通用加密算法
 */

public abstract class EncryptBridgeBase extends BaseJsHandler {
    /**
     * The same key goes to both aesEncode and aesDecode, so the two bridges work on one key.
     */
    protected static final String AES_SEC_KEY = "AES_KEY_16_CHARS";

    public EncryptBridgeBase(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    /**
     * Subclasses call this only on success, passing the non-empty output string.
     */
    protected Object wrapResult(String data) {
        return new ResultBody(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView webView, JSONObject dataObj) {

    }

    @Override
    public void release() {

    }

    /**
     * The Gson annotation fixes the field's JSON name as result.
     */
    private static class ResultBody {
        @SerializedName("result")
        private String result;

        public ResultBody(String result) {
            this.result = result;
        }
    }
}
