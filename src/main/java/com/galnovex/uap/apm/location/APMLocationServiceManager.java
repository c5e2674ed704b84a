/*
 * Starts and stops Android location updates through one LocationManager and one default
 * APMLocationListener, both held in static fields and shared by every caller in the process.
 * getLocation fetches the manager if needed, picks a listener, converts the scan span with locate
 * and hands off to location. location registers for updates only when fine or coarse location
 * permission is granted; otherwise it does nothing. closseLocation and stopLocation unregister a
 * listener and clear the manager, so the next getLocation fetches it again.
 */
package com.galnovex.uap.apm.location;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

public class APMLocationServiceManager {

    private static LocationManager _locationManager;
    private Double lat = 0.0;
    private Double lng = 0.0;
    private static APMLocationListener _locationLister;

    public APMLocationServiceManager() {

    }

    public static void getLocation(Context context, String provider, int scanSpan, APMLocationListener callback) {
        if (_locationManager == null) {
            _locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // A listener passed in is not stored in _locationLister, so only stopLocation with the
        // same object removes it. Without one, the shared listener is used.
        if (callback == null) {
            if (_locationLister == null) {
                _locationLister = new APMLocationListener(context, scanSpan);
            }
            callback = _locationLister;
        }

        location(context, provider, locate(scanSpan), callback);

    }


    /**
     * Always uses the shared listener and tags it with command and trackflag before registering. A
     * later call overwrites both tags on that same listener.
     */
    public static void getLocation(Context context, String provider,
                                   String command, String trackflag,
                                   int scanSpan) {
        if (_locationManager == null) {
            _locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        if (_locationLister == null) {
            _locationLister = new APMLocationListener(context, scanSpan);
        }

        _locationLister.setCommand(command);
        _locationLister.setTrackflag(trackflag);

        location(context, provider, locate(scanSpan), _locationLister);
    }


    /**
     * 定时定位
     *
     * @param provider
     * @param timeScond
     * @param callback
     */
    public static void location(Context context, String provider, long timeScond,
                                APMLocationListener callback) {
        // Without either permission, no updates are requested and the caller gets no error.
        if (ActivityCompat.checkSelfPermission(context,
                permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,
                permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Only the GPS name selects GPS. Any other provider string, passive included,
            // registers with the network provider. Updates are requested every timeScond
            // milliseconds with no minimum distance.
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                _locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, timeScond, 0f, callback);
            } else {
                _locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, timeScond, 0f, callback);
            }
        }
    }



    // 关闭定位
    public static void closseLocation(Context context) {
        // Does nothing unless a getLocation call has created the shared listener.
        if (_locationLister == null) {
            return;
        }
        if (_locationManager == null) {
            _locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (ActivityCompat.checkSelfPermission(context,
                permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,
                permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Clearing both statics means the next getLocation creates a fresh manager and a fresh
            // shared listener.
            _locationManager.removeUpdates(_locationLister); //注销监听
            _locationManager = null;
            _locationLister = null;
        }
    }


    public static void stopLocation(Context context, APMLocationListener callback) {
        if (_locationManager == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(context,
                permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,
                permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            _locationManager.removeUpdates(callback); //注销监听
            // Only the manager is cleared. The shared listener stays, so a later getLocation
            // without a callback reuses it.
            _locationManager = null;
        }


    }
    //秒转毫秒, 0 或 -1 时返回 -1
    public static long locate(int scanSpan) {
        long scond = 0;

        if (scanSpan == 0 || scanSpan == -1) {
            scond = -1;
        } else {
            // Example: scanSpan 5 gives 5000. The product is computed in int before widening to
            // long, so scanSpan must stay at or below 2147483 seconds.
            scond = scanSpan * 1000;  //换成毫秒  毫秒 = 秒 * 1000
        }
        return scond;
    }


}
