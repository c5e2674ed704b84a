package com.privilin.sdk.locate;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * One monitoring round: feeds the cached beacons to the RegionMonitor and logs the enter (2) and
 * exit (1) events it reports.
 */
final class MonitorTask extends TimerTask {
    private final BeaconScanner scanner;

    private MonitorTask(BeaconScanner scanner) {
        this.scanner = scanner;
    }

    MonitorTask(BeaconScanner scanner, byte b) {
        this(scanner);
    }

    @Override
    public void run() {
        if (!scanner.ready) return;
        ScanManager manager = ScanManager.getInstance();
        List regions = new ArrayList();
        List events = scanner.monitor.collectStateChanges(manager.getBeacons(), manager.getMultiIDsBeacons(), regions);
        for (int i = 0; i < events.size(); i++) {
            Log.i("MonitorTask", "region " + ((BeaconRegion) regions.get(i)).getName() + " event " + events.get(i));
        }
    }
}
