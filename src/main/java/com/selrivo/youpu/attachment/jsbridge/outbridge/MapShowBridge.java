/*
 * Converts the whole payload into a MapShowInfo through Gson and opens the map display screen with
 * it from the host activity.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.map.MapShowActivity;
import com.selrivo.youpu.vo.MapShowInfo;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import org.json.JSONObject;

public class MapShowBridge extends BaseJsHandler {

    public MapShowBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }


    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // A missing browser or payload returns without any response.
        if (null == browser || json == null) {
            return;
        }
        // The full payload string is parsed, so every field that MapShowInfo declares is taken
        // from the top level of the JSON.
        MapShowInfo mapShowInfo = (MapShowInfo) GsonUtils.toObject(json.toString(), MapShowInfo.class);
        // Only a failed parse answers, with "400". A successful launch sends no response.
        if (mapShowInfo == null) {
            respond("400", null, null);
            return;
        }
        //打开展示地图的调用
        MapShowActivity.startWithInfo(browser.getHostActivity(), mapShowInfo);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
