package com.privilin.sdk.locate;

import com.privilin.sdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Cache of the readings BleScanner hears: per device address a queue, newest first. A reading
 * stays for scanPeriod ms (the cache time). A device heard with more than one beacon identity is
 * also listed as a PriviLinMultiIDs.
 */
final class ScanManager {
    private static ScanManager instance;

    private int scanPeriod = 5000;
    private final Map<String, LinkedList<PriviLin>> cachedDevices = new LinkedHashMap<>();

    private ScanManager() {
    }

    static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    synchronized void setScanPeriod(int scanPeriod) {
        this.scanPeriod = scanPeriod;
    }

    synchronized void addBeacon(PriviLin beacon) {
        LinkedList<PriviLin> queue = cachedDevices.get(beacon.getDeviceAddress());
        if (queue == null) {
            queue = new LinkedList<>();
            cachedDevices.put(beacon.getDeviceAddress(), queue);
        }
        queue.addFirst(beacon);
    }

    /**
     * Drops the readings older than the cache time.
     */
    synchronized void handleScanTick() {
        long now = TimeUtil.currentTimeMillis();
        for (LinkedList<PriviLin> queue : cachedDevices.values()) {
            while (!queue.isEmpty() && now - queue.getLast().getTimestampMillisecond() > scanPeriod) {
                queue.removeLast();
            }
        }
    }

    /**
     * Forgets the devices that have no reading left.
     */
    synchronized void handleScanCycle() {
        Iterator<Map.Entry<String, LinkedList<PriviLin>>> it = cachedDevices.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Copy of the cache for NearbyFilter (address -> queue, newest first).
     */
    synchronized Map getCachedDevices() {
        Map copy = new LinkedHashMap();
        for (Map.Entry<String, LinkedList<PriviLin>> e : cachedDevices.entrySet()) {
            copy.put(e.getKey(), new LinkedList<>(e.getValue()));
        }
        return copy;
    }

    /**
     * The newest reading of each device heard with a single identity.
     */
    synchronized List getBeacons() {
        List beacons = new ArrayList();
        for (LinkedList<PriviLin> queue : cachedDevices.values()) {
            List<PriviLin> ids = identities(queue);
            if (ids.size() == 1) {
                beacons.add(new PriviLin(ids.get(0)));
            }
        }
        return beacons;
    }

    /**
     * The devices heard with several identities, each with the newest reading of every identity.
     */
    synchronized List getMultiIDsBeacons() {
        List multi = new ArrayList();
        for (Map.Entry<String, LinkedList<PriviLin>> e : cachedDevices.entrySet()) {
            List<PriviLin> ids = identities(e.getValue());
            if (ids.size() > 1) {
                PriviLinMultiIDs device = new PriviLinMultiIDs(e.getKey());
                for (PriviLin id : ids) {
                    device.getBeaconList().add(new PriviLin(id));
                }
                multi.add(device);
            }
        }
        return multi;
    }

    private static List<PriviLin> identities(LinkedList<PriviLin> queue) {
        Map<String, PriviLin> newest = new LinkedHashMap<>();
        for (PriviLin b : queue) {
            String key = b.getProximityUUID() + ":" + b.getMajor() + ":" + b.getMinor();
            if (!newest.containsKey(key)) {
                newest.put(key, b);
            }
        }
        return new ArrayList<>(newest.values());
    }
}
