package com.privilin.sdk.locate;

/**
 * One reading of an iBeacon: its identity (device address, proximity UUID, major, minor), the
 * signal (rssi and the measured power at 1 m) and when it was heard.
 */
public class PriviLin {
    private String deviceAddress;
    private String proximityUUID;
    private int major;
    private int minor;
    private int rssi;
    private int measuredPower;
    private long timestampMillisecond;

    public PriviLin(String deviceAddress, String proximityUUID, int major, int minor, int rssi,
                    int measuredPower, long timestampMillisecond) {
        this.deviceAddress = deviceAddress;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.measuredPower = measuredPower;
        this.timestampMillisecond = timestampMillisecond;
    }

    public PriviLin(PriviLin beacon) {
        this(beacon.deviceAddress, beacon.proximityUUID, beacon.major, beacon.minor, beacon.rssi,
                beacon.measuredPower, beacon.timestampMillisecond);
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public long getTimestampMillisecond() {
        return timestampMillisecond;
    }

    /**
     * Estimated distance in metres from rssi and the measured power (log-distance model, path
     * loss exponent 2): at rssi == measuredPower it is 1 m, every 20 dB weaker is 10 times further.
     */
    public double getDistance() {
        return Math.pow(10d, (measuredPower - rssi) / 20d);
    }
}
