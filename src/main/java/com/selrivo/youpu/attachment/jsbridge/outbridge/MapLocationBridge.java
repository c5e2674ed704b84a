/*
 * Lets the web page ask the user to pick a location within a given distance of a point. handle
 * checks latitude, longitude and a positive target distance, then starts MapLocationExtendActivity
 * from the host fragment. The answer comes only from onActivityResult, which must receive the
 * fragment's result: the chosen coordinates, distance and address with "0", or "1" otherwise.
 * handle never answers on success.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.map.MapLocationExtendActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地图选址
 */

public class MapLocationBridge extends BaseJsHandler{

    /**
     * Request code used to launch the picker and to match its result in onActivityResult.
     */
    private int requestCode = 1245;

    public MapLocationBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        if (browser == null || json == null) {
            return;
        }
        //纬度
        String latitude = json.optString(Consts.Bridge.LATITUDE);
        // An absent or empty latitude answers "400" before any other check runs.
        if (TextUtils.isEmpty(latitude)) {
            respond("400", null, null);
            return;
        }
        //经度
        String longitude = json.optString(Consts.Bridge.LONGITUDE);
        if (TextUtils.isEmpty(longitude)) {
            respond("400", null, null);
            return;
        }
        // Rejected only when both parse to 0, and an unparseable value counts as 0, so
        // latitude "0" with longitude "116" still passes.
        if (StringUtil.parseDouble(latitude, 0) == 0 && StringUtil.parseDouble(longitude, 0) == 0) {
            respond("400", null, null);
            return;
        }
        //范围距离
        int targetDistance = json.optInt(Consts.Bridge.TARGET_DISTANCE);
        // optInt gives 0 for an absent or non-numeric distance, so such payloads are rejected. A
        // distance of 500 passes.
        if (targetDistance <= 0) {
            respond("400", null, null);
            return;
        }

        // If the context or host fragment is missing, the bridge returns without any response, so
        // the page waits with no answer.
        if(browser.getContext()==null || browser.getHostFragment()==null){
            return;
        }

        // The coordinates are forwarded as the original strings, not as the parsed doubles used in
        // the check above.
        Intent intent = new Intent(browser.getContext(), MapLocationExtendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(Consts.Bridge.LATITUDE, latitude);
        bundle.putString(Consts.Bridge.LONGITUDE, longitude);
        bundle.putInt(Consts.Bridge.TARGET_DISTANCE, targetDistance);
        intent.putExtras(bundle);

        // Starting from the fragment returns the result through that fragment's onActivityResult,
        // carrying requestCode 1245.
        browser.getHostFragment().startActivityForResult(intent, requestCode);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code or any non-OK result, including a cancel, answers "1" with no
        // data.
        if (this.requestCode == requestCode && resultCode == Activity.RESULT_OK) {
            String mCurrentLatitude =data.getStringExtra(Consts.Bridge.CURRENT_LATITUDE);
            String mCurrentLongitude =data.getStringExtra(Consts.Bridge.CURRENT_LONGITUDE);
            // The distance falls back to 0 when the picker did not put one in the result.
            int mDistance =data.getIntExtra(Consts.Bridge.DISTANCE,0);
            String mAddress =data.getStringExtra(Consts.Bridge.ADDRESS);
            // The result keys reuse the same Consts names that the picker wrote, so the page reads
            // the values under those names.
            Map<String, Object> map = new HashMap<>();
            //纬度
            map.put(Consts.Bridge.CURRENT_LATITUDE, mCurrentLatitude);
            //经度
            map.put(Consts.Bridge.CURRENT_LONGITUDE, mCurrentLongitude);
            //距离
            map.put(Consts.Bridge.DISTANCE, mDistance);
            //位置描述
            map.put(Consts.Bridge.ADDRESS, mAddress);
            respond("0", null, map);
        } else {
            respond("1", null, null);
        }
    }

    @Override
    public void release() {

    }
}
