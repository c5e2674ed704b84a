package com.privilin.sdk.locate;

import java.util.Comparator;

/**
 * Orders PriviLins strongest signal first.
 */
final class BeaconComparator implements Comparator {
    private final NearbyFilter filter;

    BeaconComparator(NearbyFilter filter) {
        this.filter = filter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return Integer.compare(((PriviLin) o2).getRssi(), ((PriviLin) o1).getRssi());
    }
}
