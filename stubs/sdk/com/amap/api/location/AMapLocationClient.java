// Stand-in for the AMap (Gaode) location SDK: the locating client. There is no Gaode service here:
// the position comes from a setting, the system properties "amap.latitude", "amap.longitude" and
// (optional) "amap.address" / "amap.citycode", which a test or the start sets. Without them each
// request answers with ERROR_CODE_FAILURE_LOCATION, as a device without a fix would; without the
// location permission (fine or coarse) with ERROR_CODE_FAILURE_LOCATION_PERMISSION and no position. Fixes are
// delivered on the main thread; with onceLocation(false) they repeat every interval until stop.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = currentLocation();
            for (AMapLocationListener l : new ArrayList<>(listeners)) {
                l.onLocationChanged(location);
            }
            if (option.isOnceLocation() || option.isOnceLocationLatest()) {
                started = false;
            } else if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /** The configured position as a fix, or a failed fix without the permission or a configured position. */
    private AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("缺少定位权限");
            return location;
        }
        String lat = System.getProperty("amap.latitude");
        String lon = System.getProperty("amap.longitude");
        if (lat == null || lon == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no position available");
            return location;
        }
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lon));
        location.setAccuracy(Float.parseFloat(System.getProperty("amap.accuracy", "30")));
        location.setTime(System.currentTimeMillis());
        location.setAddress(System.getProperty("amap.address", ""));
        location.setCityCode(System.getProperty("amap.citycode", ""));
        location.setGpsAccuracyStatus(AMapLocation.GPS_ACCURACY_GOOD);
        return location;
    }
}
