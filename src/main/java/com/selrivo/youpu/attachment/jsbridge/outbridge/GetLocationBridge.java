/*
 * Answers a one-shot location request from the web page by asking the already running
 * ContinuousGetLocationService through EventBus. requestLocation registers this handler and posts
 * a LocationRequestEvent. The answer arrives as a LocationResultEvent in onEventMainThread, which
 * unregisters the handler and replies with the position fields. If the service is not running, the
 * reply is "1" at once. release unregisters the handler if it is still waiting.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.service.ContinuousGetLocationService;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.LocationRequestEvent;
import com.galnovex.chaoke.base.esn.data.LocationResultEvent;
import com.galnovex.chaoke.base.esn.util.ServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单次获取手机地址
 */
public class GetLocationBridge extends BaseJsHandler {

    private static final String TAG = "ar";

    public GetLocationBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView page, JSONObject data) {
        // Without a callback there is nothing to reply to, so no request is made.
        if (callback == null) {
            return;
        }
        requestLocation(page, callback);

    }

    @Override
    public void release() {
        // Guards the unregister so release is harmless when the result already arrived or the
        // service was not running.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void requestLocation(WebBrowserView page, WVJBWebViewClient.WVJBResponseCallback callback) {
        //后台从服务中获取
        if (ServiceUtil.isServiceRunning(ESNBaseApplication.getContext(), ContinuousGetLocationService.class)) {
            // Registration happens before the post so that the result event cannot arrive before
            // this handler is listening.
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(new LocationRequestEvent());
        } else {
            this.respond("1", null, null);
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name.
     * Unregistering first keeps each request to a single reply.
     */
    public void onEventMainThread(LocationResultEvent e) {
        EventBus.getDefault().unregister(this);
        // A missing event or location is answered with "1".
        if (e == null || e.mapLocation == null) {
            this.respond("1", null, null);
            return;
        }

        String addr = e.mapLocation.getAddress();
        String city = e.mapLocation.getCity();
        String cityCode = e.mapLocation.getCityCode();
        double lat = e.mapLocation.getLatitude();
        float accuracy = e.mapLocation.getAccuracy();
        float speed = e.mapLocation.getSpeed();
        String provider = e.mapLocation.getProvider();
        long time = e.mapLocation.getTime();
        String province = e.mapLocation.getProvince();
        double lng = e.mapLocation.getLongitude();

        // Keys sent to the page: latitude, longitude, address, city, cityCode, accuracy, speed,
        // province and time. Provider is read but not sent.
        Map paramMap = new HashMap();
        paramMap.put("latitude", Double.valueOf(lat));
        paramMap.put("longitude", Double.valueOf(lng));
        paramMap.put("address", addr);
        paramMap.put("city", city);
        paramMap.put("cityCode", cityCode);
        paramMap.put("accuracy", accuracy);
        paramMap.put("speed", speed);
        paramMap.put("province", province);
        paramMap.put("time", time);

        respond("0", null, paramMap);

    }
}
