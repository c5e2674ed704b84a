/*
 * Looks up a string in the shared GzipAppPatchUtil.extraParams map by the key the page supplies
 * and returns it as data. A missing key and a missing value get different reply codes.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCacheDataBridge extends BaseJsHandler {


    public GetCacheDataBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    /**
     * 参数：
     * key:key 类型String
     *
     * 第一步 事件回调参数
     * data:  String数据
     *
     */
    @Override
    public void handle(WebBrowserView webBrowserView, JSONObject data) {
        final String key = data.optString("key");

        // An absent key makes optString return an empty string, so this branch replies 400 before
        // any map lookup.
        if(TextUtils.isEmpty(key)) {
            respond("400","缺少参数key "+key,null);
            return ;
        }

        String json = GzipAppPatchUtil.extraParams.get(key);
        // An empty stored string is treated the same as no entry and answers code 1.
        if(TextUtils.isEmpty(json)) {
            respond("1","没有找到数据",null);
        } else {
            Map<String,Object> result = new HashMap<>();
            result.put("data",json);
            respond("0",null,result);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
