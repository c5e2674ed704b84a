package com.privilin.sdk;

import com.privilin.sdk.locate.BeaconRegion;

import java.util.List;

/**
 * Receives the beacons of each ranging round. The region is the one set on BeaconScanner (null for
 * all beacons); the lists hold PriviLin, PriviLin and PriviLinMultiIDs items.
 */
public interface RangingListener {
    void onRangedBeacons(BeaconRegion region, List beacons);

    void onRangedNearbyBeacons(BeaconRegion region, List nearbyBeacons);

    void onRangedBeaconsMultiIDs(BeaconRegion region, List multiIDsBeacons);
}
