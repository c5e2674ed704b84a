package com.privilin.sdk.locate;

/**
 * Threshold of NearbyFilter; DEFAULT leaves the nearby filter off.
 */
public enum PriviLinNearbyThreshold {
    DEFAULT
}
