/*
 * Fetches network time through DateUtil.getNetTime and returns it to the page with code "0" as the
 * string field youZoneTime. Nothing is read from the incoming JSON.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取网络时间
 */

public class NetTimeHandler extends BaseJsHandler {
    public NetTimeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject jsonObject) {
        DateUtil.getNetTime(new ICallback() {
            @Override
            public void onResult(Object result) {
                // The result is cast to Long, so a value of any other type fails here.
                sendNetTime((Long) result);
            }

            public void sendNetTime(Long time) {
                Map<String, Object> data = new HashMap<>();
                // String.valueOf turns the time into text. A null Long becomes the string "null".
                data.put("youZoneTime", String.valueOf(time));
                respond("0", null, data);
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
