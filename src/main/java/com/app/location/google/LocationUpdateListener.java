/*
 * Receives each location fix that GoogleLocationManager forwards.
 */
package com.app.location.google;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
