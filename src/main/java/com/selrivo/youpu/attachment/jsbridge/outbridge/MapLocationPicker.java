/*
 * Opens MapChooseActivity at a position and search radius taken from the page, then reports the
 * chosen place back as a MapData. handle fills the intent, starts it under request code 16 and
 * registers this handler with the bridge for that code. onActivityResult answers "0" with the
 * address, coordinates and zoom when the result carries data, and "1" with no data when it does
 * not. Nothing is sent when the browser, callback, host activity, fragment or bridge is missing.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.map.MapChooseActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.vo.MapData;

import org.json.JSONObject;

public class MapLocationPicker extends BaseJsHandler {
    public MapLocationPicker(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject o) {
        if (browser == null || callback == null) {
            return;
        }
        Activity activity = browser.getHostActivity();
        if (activity == null) {
            return;
        }

        // A missing latitude or longitude becomes 0, and a missing searchRadius becomes 0 through
        // optInt's default.
        double latitude = o.optDouble("latitude", 0);
        double longitude = o.optDouble("longitude", 0);
        int searchRadius = o.optInt("searchRadius");
        Intent locIntent = new Intent();
        locIntent.setClass(activity, MapChooseActivity.class);
        locIntent.putExtra("option_mode", 65536);
        locIntent.putExtra("option_radius", searchRadius);
        locIntent.putExtra("extra_latitude", latitude);
        locIntent.putExtra("extra_longitude", longitude);
        // The intent is built before the fragment and bridge are checked. If either is missing,
        // the intent is dropped and the page gets no answer.
        if (browser.getHostFragment() == null || browser.getJsBridge() == null) {
            return;
        }
        browser.getHostFragment().startActivityForResult(locIntent, 16);
        browser.getJsBridge().registerForResult(16, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 16 must match the one used in handle for startActivityForResult and
        // registerForResult.
        if (requestCode == 16) {
            if (callback == null) {
                return;
            }
            if (data != null) {
                //有地址
                String addrstr = data.getStringExtra("addrstr");
                double latitude = data.getDoubleExtra("latitude", 0d);
                double longitude = data.getDoubleExtra("longitude", 0d);
                // Zoom defaults to 1 when the picker does not return one.
                int zoom = data.getIntExtra("zoom", 1);
                MapData mapData = new MapData();
                mapData.setAddrstr(addrstr);
                mapData.setLatitude(latitude);
                mapData.setLongitude(longitude);
                mapData.setZoom(zoom);
                respond("0", null, mapData);

            } else {
                //无地址
                respond("1", null, null);
            }
        }
    }

    @Override
    public void release() {
    }
}
