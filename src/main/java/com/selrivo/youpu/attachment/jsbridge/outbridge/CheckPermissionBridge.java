/*
 * Answers a web page's question about one device permission. handle reads an integer type from the
 * request JSON and sendPermissionStatus maps it to a single PermissionUtils check. It replies
 * through the inherited respond with code "0" and an authStatus of 1 or 0. Nothing is kept between
 * calls, so release and onActivityResult have no work to do.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckPermissionBridge extends BaseJsHandler {

    public CheckPermissionBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject jsonObject) {
        // A null view ends the call with no reply at all, so the page's callback is never
        // answered.
        if (null == webView) {
            return;
        }
        // A missing or non-numeric type falls back to 0, so the storage permission is the one
        // checked.
        int type = jsonObject.optInt("type", 0);
        sendPermissionStatus(webView, type);
    }

    @Override
    public void release() {
    }

    /**
     * 回传权限状态：已授权为1，未授权或类型未知为0
     *
     * @param type 0: 存储 1: 相机 2: 麦克风 3: 定位 4: 通讯录
     */
    private void sendPermissionStatus(WebBrowserView webBrowserView, int type) {
        // Types outside 0 to 4 keep this 0. For example, type 7 answers authStatus 0, the same as
        // a denied permission.
        int result = 0;
        if (0 == type) {
            result = PermissionUtils.Storage.checkPermission() ? 1 : 0;
        } else if (1 == type) {
            result = PermissionUtils.Camera.checkPermission() ? 1 : 0;
        } else if (2 == type) {
            result = PermissionUtils.Microphone.checkPermission() ? 1 : 0;
        } else if (3 == type) {
            result = PermissionUtils.Location.checkPermission() ? 1 : 0;
        } else if (4 == type) {
            result = PermissionUtils.Contacts.checkPermission() ? 1 : 0;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("authStatus", result);
        // The success code "0" is sent even for an unknown type; only authStatus carries the
        // outcome.
        respond("0", "", data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
