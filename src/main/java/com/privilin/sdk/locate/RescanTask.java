package com.privilin.sdk.locate;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * One ranging round: while the service is bound and a region is set, hands the cached beacons
 * that match the region to the ranging listener.
 */
final class RescanTask extends TimerTask {
    private final BeaconScanner scanner;

    private RescanTask(BeaconScanner scanner) {
        this.scanner = scanner;
    }

    RescanTask(BeaconScanner scanner, byte b) {
        this(scanner);
    }

    @Override
    public void run() {
        if (!scanner.ready || !scanner.hasRegion || scanner.rangeListener == null || scanner.isPaused()) return;
        BeaconRegion region = scanner.region;
        ScanManager manager = ScanManager.getInstance();
        List beacons = inRegion(manager.getBeacons(), region);
        List nearby = inRegion(scanner.nearbyFilter.filterNearby(manager.getCachedDevices()), region);
        List multi = new ArrayList();
        for (Object o : manager.getMultiIDsBeacons()) {
            PriviLinMultiIDs device = (PriviLinMultiIDs) o;
            if (!inRegion(device.getBeaconList(), region).isEmpty()) multi.add(device);
        }
        scanner.rangeListener.onRangedBeacons(region, beacons);
        scanner.rangeListener.onRangedNearbyBeacons(region, nearby);
        scanner.rangeListener.onRangedBeaconsMultiIDs(region, multi);
    }

    /**
     * A null region keeps all; otherwise each set field must be equal ("any" defaults match all).
     */
    private static List inRegion(List beacons, BeaconRegion region) {
        if (region == null) return beacons;
        List res = new ArrayList();
        for (Object o : beacons) {
            PriviLin b = (PriviLin) o;
            if ((region.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS") || region.getDeviceAddress().equals(b.getDeviceAddress()))
                    && (region.getProximityUuid().equals("FALSE_PROXIMITY_UUID") || region.getProximityUuid().equalsIgnoreCase(b.getProximityUUID()))
                    && (region.getMajor() == -1 || region.getMajor() == b.getMajor())
                    && (region.getMinor() == -1 || region.getMinor() == b.getMinor())) {
                res.add(b);
            }
        }
        return res;
    }
}
