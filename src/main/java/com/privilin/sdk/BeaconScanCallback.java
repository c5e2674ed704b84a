package com.privilin.sdk;

/**
 * Told when the scan service given to BeaconScanner.startScan is bound or lost.
 */
public interface BeaconScanCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
