package com.galnovex.uap.apm.location;

import android.location.Location;

/**
 * Receives a position found for APM.
 */
public interface APMLocationCallBack {
    void success(Location location);
}
