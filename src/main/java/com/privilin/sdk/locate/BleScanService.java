/*
 * Bound Android service that drives periodic scanning: creation starts ScanTask every 800 ms, and
 * destruction stops and closes the shared BleScanner and cancels the timer.
 */
package com.privilin.sdk.locate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;

public class BleScanService extends Service {

    private Timer scanTimer;

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(BleScanService.class.getSimpleName(), "BleSnifferService onBind");
        return new ScanBinder(this);
    }

    @Override
    public void onCreate() {
        Log.v(BleScanService.class.getSimpleName(), "BleSnifferService onCreate");
        scanTimer = new Timer();
        scanTimer.scheduleAtFixedRate(new ScanTask(this, (byte) 0), 1, 800);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Runs once the last client unbinds, since BeaconScanner binds with BIND_AUTO_CREATE; the
        // scanner is stopped before it is closed.
        BleScanner.getInstance().stopScan();
        BleScanner.getInstance().close();
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
