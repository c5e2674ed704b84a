// Stand-in for the BrightBeacon SDK (minified name): one Bluetooth LE device seen by a scan.
// c() is its MAC address, j() whether it advertises as an iBeacon.
package com.brtbeacon.sdk;

public class a_2 {

    private final String macAddress;
    private final boolean iBeacon;
    private int rssi;
    long lastSeen;

    public a_2(String macAddress, boolean iBeacon, int rssi) {
        this.macAddress = macAddress;
        this.iBeacon = iBeacon;
        this.rssi = rssi;
    }

    public String c() {
        return macAddress;
    }

    public boolean j() {
        return iBeacon;
    }

    public int getRssi() {
        return rssi;
    }

    void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return macAddress + (iBeacon ? " (iBeacon)" : "") + " rssi=" + rssi;
    }
}
