package com.app.location.google;

/**
 * The name the attendance screens use for the listener passed to
 * {@link GoogleLocationManager#setCallback(LocationUpdateListener)}: each location fix arrives in
 * {@link #onLocationChanged(android.location.Location)}.
 */
public interface LocationCallback extends LocationUpdateListener {
}
