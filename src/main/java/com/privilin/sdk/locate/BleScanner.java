package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import com.privilin.sdk.util.TimeUtil;

/**
 * Bluetooth LE scanning for iBeacon advertisements; each one heard goes to ScanManager as a
 * PriviLin.
 */
final class BleScanner {
    private static final String TAG = "BleScanner";
    /** Apple's company id, under which iBeacon frames are advertised. */
    private static final int APPLE_COMPANY_ID = 0x004C;

    private static BleScanner instance;
    private boolean scanning = false;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            PriviLin beacon = parse(result);
            if (beacon != null) {
                ScanManager.getInstance().addBeacon(beacon);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w(TAG, "scan failed: " + errorCode);
            scanning = false;
        }
    };

    private BleScanner() {
    }

    static synchronized BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = adapter(context);
        return adapter != null && adapter.isEnabled();
    }

    boolean isScanning() {
        return scanning;
    }

    synchronized void startScan() {
        BluetoothLeScanner scanner = leScanner();
        if (scanner == null || scanning) return;
        try {
            scanner.startScan(scanCallback);
            scanning = true;
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to scan", e);
        }
    }

    synchronized void stopScan() {
        BluetoothLeScanner scanner = leScanner();
        if (scanner == null || !scanning) return;
        try {
            scanner.stopScan(scanCallback);
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to stop the scan", e);
        }
        scanning = false;
    }

    /**
     * Ends the scanner's use: scanning stops and the next start begins afresh.
     */
    synchronized void close() {
        stopScan();
        instance = null;
    }

    private BluetoothLeScanner leScanner() {
        Context context = ContextHolder.get();
        BluetoothAdapter adapter = context == null ? null : adapter(context);
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * iBeacon frame in Apple's manufacturer data: 0x02 0x15, UUID (16 bytes), major (2), minor (2),
     * measured power (1, signed). Anything else gives null.
     */
    private static PriviLin parse(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) return null;
        StringBuilder uuid = new StringBuilder();
        for (int i = 2; i < 18; i++) {
            if (i == 6 || i == 8 || i == 10 || i == 12) uuid.append('-');
            uuid.append(String.format("%02X", data[i] & 0xff));
        }
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        int measuredPower = data[22];
        return new PriviLin(result.getDevice().getAddress(), uuid.toString(), major, minor,
                result.getRssi(), measuredPower, TimeUtil.currentTimeMillis());
    }
}
