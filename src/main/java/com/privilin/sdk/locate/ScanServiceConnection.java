package com.privilin.sdk.locate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds BeaconScanner to BleScanService: ranging may run once bound, and the scan callback hears
 * both events.
 */
final class ScanServiceConnection implements ServiceConnection {
    private final BeaconScanner scanner;

    ScanServiceConnection(BeaconScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        scanner.ready = true;
        if (scanner.listener != null) scanner.listener.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        scanner.ready = false;
        if (scanner.listener != null) scanner.listener.onServiceDisconnected();
    }
}
