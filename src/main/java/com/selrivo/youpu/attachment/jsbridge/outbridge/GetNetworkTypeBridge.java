/*
 * Reports the current network type to the page. The label from DeviceInfoUtils is mapped to a
 * lower-case value and sent as networkType with code "0"; nothing is kept between calls.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetNetworkTypeBridge extends BaseJsHandler {

    public GetNetworkTypeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webBrowserView, JSONObject data) {
        // The view is passed along, but the network type is read from the application context.
        sendNetworkType(webBrowserView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void sendNetworkType(WebBrowserView webBrowserView) {
        String type = DeviceInfoUtils.getNetworkType(YouPuApplication.getContext());
        String result;
        // Only exact, case-sensitive matches count. For example, "WIFI" becomes "wifi", while any
        // label not listed here, including null or "5G", becomes "none".
        if ("2G".equals(type)) {
            result = "2g";
        } else if ("3G".equals(type)) {
            result = "3g";
        } else if ("4G".equals(type)) {
            result = "4g";
        } else if ("WIFI".equals(type)) {
            result = "wifi";
        } else if ("unknown".equals(type)) {
            result = "unknown";
        } else {
            result = "none";
        }
        Map<String, Object> data = new HashMap<>();
        data.put("networkType", result);
        respond("0", "", data);
    }

    @Override
    public void release() {

    }
}
