// Stand-in for the AMap (Gaode) location SDK: receives fixes. It is also a platform
// LocationListener (the older LocationManagerProxy API hands it plain callbacks too).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
