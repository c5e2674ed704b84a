/*
 * Wraps one scanning client from the brtbeacon SDK, configured once in the constructor, behind
 * start and stop calls. startScan returns without doing anything unless Bluetooth is both
 * supported and enabled; otherwise it installs a forwarding listener and then calls b(). stopScan
 * calls c() and then sets a null listener, logging any exception instead of throwing.
 */
package com.galnovex.chaoke.base.esn.manager;

import com.brtbeacon.sdk.b.a_2;
import com.brtbeacon.sdk.b_2;
import com.brtbeacon.sdk.e;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.BluetoothUtil;

import java.util.ArrayList;

public class RBeaconManager {
    private b_2 beaconManager;

    /**
     * Holder idiom: the JVM creates the instance once, on first getInstance, under
     * class-initialisation locking.
     */
    private static class RBeaconManagerInstance {
        private static final RBeaconManager instance = new RBeaconManager();
    }

    public RBeaconManager() {
        // Any exception during creation or setup is logged and swallowed, so getInstance still
        // returns an instance.
        try {
            beaconManager = b_2.a(ESNBaseApplication.getContext());
            beaconManager.a(2);
            beaconManager.a(true);
            beaconManager.a(500L);
        } catch (Exception e) {
            EsnLogger.i("beacon", "RBeaconManager start exception:" + e.toString(), true);
        }
    }

    public static RBeaconManager getInstance() {
        return RBeaconManagerInstance.instance;
    }

    public void startScan(a_2 beaconManagerListener) {
        if (!isBluetoothValid()) {
            return;
        }

        setScanListener(beaconManagerListener);
        beaconManager.b();
    }

    public void stopScan() {
        try {
            beaconManager.c();
            beaconManager.a((a_2) null);
        } catch (Exception e) {
            EsnLogger.i("beacon", "RBeaconManager stopScan exception" + e.toString(), true);
        }
    }

    private void setScanListener(a_2 callback2) {
        // Each callback forwards only when the caller's listener is non-null, so startScan(null)
        // installs a listener that drops every event.
        beaconManager.a(new a_2() {
            @Override
            public void onNewBeacon(com.brtbeacon.sdk.a_2 beacon) {
                if (callback2 != null)
                    callback2.onNewBeacon(beacon);
            }

            @Override
            public void onGoneBeacon(com.brtbeacon.sdk.a_2 beacon) {
                if (callback2 != null)
                    callback2.onGoneBeacon(beacon);
            }

            @Override
            public void onUpdateBeacon(ArrayList<com.brtbeacon.sdk.a_2> arrayList) {
                if (callback2 != null) {
                    callback2.onUpdateBeacon(arrayList);
                }
            }

            @Override
            public void onError(e error) {
                if (callback2 != null)
                    callback2.onError(error);
            }
        });
    }

    private boolean isBluetoothValid() {
        return BluetoothUtil.isBluetoothSupported() && BluetoothUtil.isBluetoothEnabled();
    }

}
