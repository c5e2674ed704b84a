package com.privilin.sdk.locate;

import java.util.Comparator;

/**
 * Orders NearbyBeacons strongest signal first.
 */
final class RssiComparator implements Comparator {
    private final NearbyFilter filter;

    RssiComparator(NearbyFilter filter) {
        this.filter = filter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return Integer.compare(((NearbyBeacon) o2).getRssi(), ((NearbyBeacon) o1).getRssi());
    }
}
