// Stand-in for the AMap (Gaode) search SDK: reverse geocoding. It asks the AMap geocoding service at
// the setting "amap.server" (system property; the stand-in backend's GeocodeRoutes, which
// StandIns.start() points it at) for the address of the known place nearest the point within the
// query's radius; none near leaves the address empty. Without the setting, or when the service
// can't be reached, the search fails with CODE_AMAP_CLIENT_NETWORK_EXCEPTION, as it would offline.
// getFromLocationAsyn asks on a thread of its own and answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        String server = System.getProperty("amap.server");
        if (server == null) {
            throw new AMapException("network unavailable", AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
        RegeocodeAddress result = new RegeocodeAddress();
        try (InputStream in = new URL(server + "/v3/geocode/regeo?location=" + query.getPoint().getLongitude() + ","
                + query.getPoint().getLatitude() + "&radius=" + query.getRadius()).openStream()) {
            JSONObject regeocode = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("regeocode");
            result.setFormatAddress(regeocode.optString("formatted_address", null));
        } catch (IOException | JSONException e) {
            throw new AMapException("network unavailable", AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
        return result;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    result = new RegeocodeResult(query, getFromLocation(query));
                } catch (AMapException e) {
                    code = e.getErrorCode();
                }
                answer(result, code);
            }
        }).start();
    }

    private void answer(final RegeocodeResult result, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
