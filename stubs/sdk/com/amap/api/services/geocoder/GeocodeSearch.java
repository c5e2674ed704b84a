// Stand-in for the AMap (Gaode) search SDK: reverse geocoding. There is no Gaode service here: the
// answer is the address of the setting "amap.address" (system property, with "amap.province",
// "amap.city", "amap.district" optional), which a test or the start sets. Without it the search
// fails with CODE_AMAP_CLIENT_NETWORK_EXCEPTION, as it would offline. Answers come on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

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
        String address = System.getProperty("amap.address");
        if (address == null) {
            throw new AMapException("network unavailable", AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
        RegeocodeAddress result = new RegeocodeAddress();
        result.setFormatAddress(address);
        result.setProvince(System.getProperty("amap.province", ""));
        result.setCity(System.getProperty("amap.city", ""));
        result.setDistrict(System.getProperty("amap.district", ""));
        result.setTownship("");
        return result;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)),
                            AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    listener.onRegeocodeSearched(null, e.getErrorCode());
                }
            }
        });
    }
}
