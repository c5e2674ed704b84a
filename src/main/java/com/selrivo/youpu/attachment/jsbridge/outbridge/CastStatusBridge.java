/*
 * Reports the screen-casting status to the page. When CastSenderManager has no receiver name, it
 * replies status 1 at once. Otherwise it builds a query_cast_status JSON command that carries this
 * device's IP and sends it by UDP to that name on port 8185. The reply comes from the UDP callback
 * and holds the returned status plus the sender token as mirrorCode.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.ixtavik.imp.CastSenderManager;
import com.ixtavik.screenshare.UdpClient;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测当前用户是否加入投屏
 */

public class CastStatusBridge extends BaseJsHandler {

    public CastStatusBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }


    @Override
    public void handle(final WebBrowserView webView, JSONObject dataObj) {
        // An empty receiver name means there is no cast session to query, so status 1 goes back
        // without any network call.
        if (TextUtils.isEmpty(CastSenderManager.getInstance().getName())) {
            Map map = new HashMap(1);
            map.put("status", 1);
            respond("0", "", map);
            return;
        }


        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "query_cast_status");
            jsonObject.put("SenderIp", DeviceInfoUtils.getIPAddress(webView.getContext()));
            // SessionType is always sent as 1 in this query.
            jsonObject.put("SessionType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            respond("1", e.toString(), "");
        }
        UdpClient udpClient = new UdpClient();
        udpClient.sendUdpRequest(CastSenderManager.getInstance().getName(), jsonObject.toString(), 8185, new ExecCallback<Object>() {
            @Override
            public void onResult(int resultCode, Object result) {
                // Result code 1 marks a successful probe. The result object is then cast to
                // JSONObject, and its status string is passed on unchanged.
                if (resultCode == 1) {
                    JSONObject resultJson = (JSONObject) result;
                    if (resultJson == null) {
                        respond("1", "probe result is null", "");
                        return;
                    }
                    String status = resultJson.optString("status");
                    Map map = new HashMap(1);
                    map.put("status", status);
                    // mirrorCode is read from the manager at reply time, not from the UDP
                    // response.
                    map.put("mirrorCode", CastSenderManager.getInstance().getToken());
                    respond("0", "", map);
                } else {
                    // Any other result code from the UDP client is reported to the page as code 1
                    // with no data.
                    respond("1", "probe interface failed", null);
                }
            }

            @Override
            public void onPreExecute() {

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
