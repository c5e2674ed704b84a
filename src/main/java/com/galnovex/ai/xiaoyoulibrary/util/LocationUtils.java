/*
 * Delivers the device location to a caller's listener: first the network provider's cached fix, if
 * there is one, then live updates from each enabled provider until the first real fix arrives.
 * Both steps need fine or coarse location permission and return silently without it, so the
 * listener may receive zero, one or two locations.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class LocationUtils {

    /**
     * 获取位置
     * @param context
     * @param locationListener
     */
    public static void startLocation(Context context, final LocationListener locationListener) {
        // Only forwards to fetchLastLocation.
        fetchLastLocation(context,locationListener);
    }

    public static void fetchLastLocation(final Context context ,final LocationListener locationListener) {
        // Either permission is enough; with neither, nothing is requested and the listener is
        // never called.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager LocationManager = (LocationManager) context.
                getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider's cached fix is read here, and it can be old; a fresh fix
        // follows from requestLocationUpdates.
        Location lastKnowLocation = LocationManager
                .getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        if (lastKnowLocation!=null){
            locationListener.onLocationChanged(lastKnowLocation);
        }
        requestLocationUpdates(context,locationListener);
    }

    public static void requestLocationUpdates(final Context context,final LocationListener listener) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final LocationManager locationManager = (LocationManager) context.
                getSystemService(Context.LOCATION_SERVICE);
        // Wraps the caller's listener so that the first non-null fix is forwarded once and then
        // unregisters the wrapper, which also stops the other provider because both use the same
        // wrapper; status and provider events pass straight through.
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location!=null){
                    listener.onLocationChanged(location);
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                listener.onStatusChanged(s, i, bundle);
            }

            @Override
            public void onProviderEnabled(String s) {
                listener.onProviderEnabled(s);
            }

            @Override
            public void onProviderDisabled(String s) {
                listener.onProviderDisabled(s);
            }
        };
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // A minimum time and distance of zero ask for updates as often as the provider gives them;
        // if neither provider is enabled, nothing is registered and no fix ever arrives. These
        // calls use the calling thread's Looper, so that thread must have one.
        if (gpsEnable){
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
        if (networkEnable){
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0,locationListener);
        }
    }
}
