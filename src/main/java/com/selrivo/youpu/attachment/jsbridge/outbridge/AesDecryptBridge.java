/*
 * Decrypts a string sent by the page with the key shared in EncryptBridgeBase and replies through
 * respond. It answers 400 when the request or its data field is missing or empty, and 1 when
 * decryption gives an empty string. Otherwise it answers 0 with the plaintext wrapped as a result
 * object.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.selrivo.youpu.attachment.WebBrowserView;

import org.json.JSONObject;

/**
 * 端到端加密框架使用通用加密算法接口，实现端到端加密能力
 */

public class AesDecryptBridge extends EncryptBridgeBase {

    public AesDecryptBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject dataObj) {
        if (dataObj == null) {
            respond("400", null, null);
            return;
        }

        String data = dataObj.optString("data");
        if (TextUtils.isEmpty(data)) {
            respond("400", null, null);
            return;
        }
        String encryptData = AESUtil.aesDecode(EncryptBridgeBase.AES_SEC_KEY, data);
        // An empty output counts as a decryption failure and gets code 1, which keeps it apart
        // from the 400 used for bad input.
        if (TextUtils.isEmpty(encryptData)) {
            respond("1", null, null);
            return;
        }

        respond("0", null, wrapResult(encryptData));
    }
}
