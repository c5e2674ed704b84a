/*
 * Turns a latitude/longitude pair into a one-line address. getAddress first asks a web geocoding
 * service. If the request fails, or its JSON has no first result, geoCoder falls back to the
 * platform Geocoder. In both paths the result reaches the callback through a UI_THREAD task on
 * WorkManager; the fallback can deliver null when it finds nothing.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.location.Address;
import android.location.Geocoder;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MapApiManager {

    private static final String TAG = "MapApiManager";

    //Key
    private static final String MAPS_KEY = "YOUR_GOOGLE_MAPS_API_KEY";

    /**
     * 通过经纬度获取地址，失败时改用 Geocoder
     */
    public static void getAddress(final String lat, final String lon, final ICallback callback) {
        // The host comes from the "geocode.server" system property, with a fixed default. lat and
        // lon go into the query as given, and results are requested in English.
        String url = String.format(System.getProperty("geocode.server", "https://maps.google.cn") + "/maps/api/geocode/json?latlng=%s,%s&sensor=false&language=en_us&key=%s", lat, lon, MAPS_KEY);

        HttpParam httpParam = new HttpParam(url, null, null);

        HttpManager.doGetAsync(httpParam, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object o) {
                MLog.i(TAG, "getAddress onSuccess result:" + result);
                JSONObject addressJsonObject = null;
                String address = "";
                try {
                    addressJsonObject = new JSONObject(result);
                    // Takes formatted_address from the first entry. An empty or missing "results"
                    // array throws JSONException, which sends the lookup to the Geocoder fallback.
                    address = addressJsonObject.getJSONArray("results").getJSONObject(0).getString(
                            "formatted_address");
                    MLog.i(TAG, "address json result = " + result);

                    final String finalRes = address;
                    try {
                        // Delivered on the UI thread. If scheduling throws, the exception is only
                        // printed and the callback is not called.
                        WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData input) {
                                if (callback != null) {
                                    callback.onResult(finalRes);
                                }
                                return null;
                            }
                        }).enqueue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MLog.i(TAG, "address json result error");
                    geoCoder(lat, lon, callback);
                }
            }

            @Override
            public void onError(HttpException e, Object o) {
                // Any HTTP error also falls back to the local Geocoder.
                geoCoder(lat, lon, callback);
            }
        });
    }

    /**
     * Runs on the calling thread, which here is the HTTP callback's thread. The Geocoder lookup
     * blocks that thread until it returns.
     */
    private static void geoCoder(String lat, String lon, final ICallback callback) {
        List<Address> addresses = null;
        String addr = null;
        Geocoder g = new Geocoder(ESNBaseApplication.getContext(), Locale.ENGLISH);
        try {
            // Asks for at most one match. An IOException leaves addresses null, so the callback
            // gets null.
            addresses = g.getFromLocation(Double.valueOf(lat).doubleValue(), Double.valueOf(lon)
                    .doubleValue(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null) {
            // An empty list also leaves addr null.
            if (addresses.size() <= 0) {
                EsnLogger.i(TAG, "geoCoder  获取地址失败!");
            } else {
                EsnLogger.i(TAG, "geoCoder  addresses:" + Arrays.toString(addresses.toArray()));
                // Only the first address line of a match is used. The second entry is checked only
                // when the first is null and a second entry exists.
                if (addresses.get(0) != null) {
                    addr = addresses.get(0).getAddressLine(0);
                } else if (addresses.size() > 1 && addresses.get(1) != null) {
                    addr = addresses.get(1).getAddressLine(0);
                }
            }
        }
        // The callback runs on the UI thread even when addr is still null.
        try {
            final String finalRes = addr;
            WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData input) {
                    if (callback != null) {
                        callback.onResult(finalRes);
                    }
                    return null;
                }
            }).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
