/*
 * Timer task run by BleScanService that keeps BLE scanning going and feeds ScanManager ticks and
 * cycles, but only while Bluetooth is enabled.
 */
package com.privilin.sdk.locate;

import android.os.Build;

import java.util.TimerTask;

final class ScanTask extends TimerTask {
    private BleScanService service;

    private ScanTask(BleScanService bleScanService) {
        this.service = bleScanService;
    }

    ScanTask(BleScanService bleScanService, byte b) {
        this(bleScanService);
    }

    private int maxTicks = 7;
    private int tickCount = 0;

    @Override
    public final void run() {
        if (BleScanner.getInstance().isBluetoothEnabled(service.getApplicationContext())) {

            // From API 24 scanning runs continuously and is only restarted if it has stopped.
            // Older versions scan in 600 ms bursts, sleeping on the timer thread, which occupies
            // that thread for most of each 800 ms period.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!BleScanner.getInstance().isScanning()) {
                    BleScanner.getInstance().startScan();
                }

                ScanManager.getInstance().handleScanTick();

                // tickCount climbs from 0 to 7, so every eighth tick triggers a cycle: about 6400
                // ms at the 800 ms period.
                if (tickCount >= maxTicks) {
                    tickCount = 0;
                    ScanManager.getInstance().handleScanCycle();
                } else {
                    tickCount++;
                }
            } else {

                BleScanner.getInstance().startScan();
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleScanner.getInstance().stopScan();

                ScanManager.getInstance().handleScanTick();
                if (tickCount >= maxTicks) {
                    tickCount = 0;
                    ScanManager.getInstance().handleScanCycle();
                } else {
                    tickCount++;
                }
            }
        }
    }
}
