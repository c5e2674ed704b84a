package com.galnovex.uap.apm.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Location updates for APM: each position goes to the callback; with a scan span of -1 (one shot)
 * the listener removes itself after the first one.
 */
public class APMLocationListener implements LocationListener {
    private final Context context;
    private final long scanSpan;
    private APMLocationCallBack callBack;
    private String command;
    private String trackflag;
    private Location lastLocation;

    public APMLocationListener(Context context, long scanSpan) {
        this.context = context;
        this.scanSpan = scanSpan;
    }

    public APMLocationListener(Context context, long scanSpan, APMLocationCallBack callBack) {
        this(context, scanSpan);
        this.callBack = callBack;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setTrackflag(String trackflag) {
        this.trackflag = trackflag;
    }

    public String getTrackflag() {
        return trackflag;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (callBack != null) {
            callBack.success(location);
        }
        if (scanSpan == -1) {
            APMLocationServiceManager.stopLocation(context, this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
