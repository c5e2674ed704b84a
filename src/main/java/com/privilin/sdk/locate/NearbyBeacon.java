package com.privilin.sdk.locate;

/**
 * NearbyFilter's working record for one beacon: how it was judged near (type 1 or 2) and its
 * weights.
 */
final class NearbyBeacon {
    private final NearbyFilter filter;
    private final PriviLin beacon;
    private int nearbyType;
    private int weight;
    private float pushWeight;

    NearbyBeacon(NearbyFilter filter, PriviLin beacon) {
        this.filter = filter;
        this.beacon = beacon;
    }

    PriviLin getBeacon() {
        return beacon;
    }

    int getRssi() {
        return beacon.getRssi();
    }

    int getNearbyType() {
        return nearbyType;
    }

    void setNearbyType(int nearbyType) {
        this.nearbyType = nearbyType;
    }

    int getWeight() {
        return weight;
    }

    void setWeight(int weight) {
        this.weight = weight;
    }

    float getPushWeight() {
        return pushWeight;
    }

    void setPushWeight(float pushWeight) {
        this.pushWeight = pushWeight;
    }
}
