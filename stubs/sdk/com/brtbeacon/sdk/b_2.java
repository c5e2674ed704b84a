// Stand-in for the BrightBeacon SDK (minified beacon manager): scans Bluetooth LE with the platform
// scanner. a(context) gives the manager, a(int) the power mode, a(boolean) whether only iBeacons are
// reported, a(long) the update period in ms, a(listener) the listener, b() starts, c() stops.
// The listener hears new devices, the current list every period, devices gone for three periods,
// and an error when Bluetooth is off or scanning is not allowed.
package com.brtbeacon.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class b_2 {

    private static b_2 instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, a_2> seen = new LinkedHashMap<>();
    private com.brtbeacon.sdk.b.a_2 listener;
    private int powerMode = 2;
    private boolean iBeaconOnly;
    private long period = 1000;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handler.post(() -> onDevice(result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            handler.post(() -> error(errorCode, "scan failed: " + errorCode));
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            for (Iterator<a_2> it = seen.values().iterator(); it.hasNext(); ) {
                a_2 beacon = it.next();
                if (now - beacon.lastSeen > 3 * period) {
                    it.remove();
                    if (listener != null) {
                        listener.onGoneBeacon(beacon);
                    }
                }
            }
            if (listener != null) {
                listener.onUpdateBeacon(new ArrayList<>(seen.values()));
            }
            handler.postDelayed(this, period);
        }
    };

    private b_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2(context);
        }
        return instance;
    }

    public void a(int powerMode) {
        this.powerMode = powerMode;
    }

    public void a(boolean iBeaconOnly) {
        this.iBeaconOnly = iBeaconOnly;
    }

    public void a(long period) {
        this.period = Math.max(100, period);
    }

    public void a(com.brtbeacon.sdk.b.a_2 listener) {
        this.listener = listener;
    }

    public void b() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            error(1, "Bluetooth is not available");
            return;
        }
        c();
        scanner = adapter.getBluetoothLeScanner();
        int mode = powerMode >= 2 ? ScanSettings.SCAN_MODE_LOW_LATENCY
                : powerMode == 1 ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_POWER;
        try {
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(mode).build(), scanCallback);
        } catch (SecurityException e) {
            scanner = null;
            error(2, "no permission to scan: " + e.getMessage());
            return;
        }
        handler.postDelayed(tick, period);
    }

    public void c() {
        handler.removeCallbacks(tick);
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException ignored) {
                // the scan ends with the permission anyway
            }
            scanner = null;
        }
        seen.clear();
    }

    private void onDevice(ScanResult result) {
        if (scanner == null) {
            return;
        }
        boolean isIBeacon = isIBeacon(result.getScanRecord());
        if (iBeaconOnly && !isIBeacon) {
            return;
        }
        String mac = result.getDevice().getAddress();
        a_2 beacon = seen.get(mac);
        boolean isNew = beacon == null;
        if (isNew) {
            beacon = new a_2(mac, isIBeacon, result.getRssi());
            seen.put(mac, beacon);
        } else {
            beacon.setRssi(result.getRssi());
        }
        beacon.lastSeen = System.currentTimeMillis();
        if (isNew && listener != null) {
            listener.onNewBeacon(beacon);
        }
    }

    /** Apple manufacturer data (id 0x004C) starting 0x02 0x15 marks an iBeacon advertisement. */
    private static boolean isIBeacon(ScanRecord record) {
        if (record == null) {
            return false;
        }
        byte[] data = record.getManufacturerSpecificData(0x004C);
        return data != null && data.length >= 23 && data[0] == 0x02 && data[1] == 0x15;
    }

    private void error(int code, String message) {
        if (listener != null) {
            listener.onError(new e(code, message));
        }
    }
}
