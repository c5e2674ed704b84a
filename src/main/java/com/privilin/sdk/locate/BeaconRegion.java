/*
 * Value object describing which beacons a region covers: device address, proximity UUID, major and
 * minor, plus a name. Missing values keep sentinel defaults that RegionMonitor.matchesRegion
 * treats as wildcards, so an all-default region matches every beacon. Instances have no setters,
 * and equals and hashCode compare all five fields. That lets RegionMonitor find a region again
 * from a copy made with the copy constructor.
 */
package com.privilin.sdk.locate;

public class BeaconRegion {
    // The unique identifier of this beacon region.
    private String name = "com.privilin.sdk.monitor";
    // The Bluetooth device address of the beacon, like 12:34:56:78.
    private String deviceAddress = "FALSE_DEVICE_ADDRESS";
    // The proximity UUID of this beacon.
    private String proximityUuid = "FALSE_PROXIMITY_UUID"; // default -> all UUID devices.
    // The major or minor value of this beacon.
    private int major = -1;
    /**
     * A value of -1 for major or minor matches any value when the region is tested.
     */
    private int minor = -1;

    /**
     * Field-by-field copy; RegionMonitor stores such copies as a device's last region and later
     * locates the original with equals.
     */
    public BeaconRegion(BeaconRegion beaconRegion) {
        this.name = beaconRegion.name;
        this.deviceAddress = beaconRegion.deviceAddress;
        this.proximityUuid = beaconRegion.proximityUuid;
        this.major = beaconRegion.major;
        this.minor = beaconRegion.minor;
    }

    /**
     * Null or empty strings and null numbers keep the defaults. For example, (null, "", "U1", 7,
     * null) yields the default name and address, UUID U1, major 7 and minor -1, so it covers every
     * device advertising U1 with major 7. The defaults are non-null and only non-null values are
     * stored, so the fields are never null.
     */
    public BeaconRegion(String name, String deviceAddress, String proximityUuid, Integer major, Integer minor) {
        if (name != null && !name.equals("")) {
            this.name = name;
        }
        if (deviceAddress != null && !deviceAddress.equals("")) {
            this.deviceAddress = deviceAddress;
        }
        if (proximityUuid != null && !proximityUuid.equals("")) {
            this.proximityUuid = proximityUuid;
        }
        if (major != null) {
            this.major = major;
        }
        if (minor != null) {
            this.minor = minor;
        }
    }

    public String getName() {
        return name;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    @Override
    protected Object clone() {
        return new BeaconRegion(name, deviceAddress, proximityUuid, major, minor);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * Returns false for null; otherwise the three strings must be equal and both numbers
     * identical.
     */
    @Override
    public boolean equals(Object obj) {
        BeaconRegion br = (BeaconRegion)obj;
        if (br == null) {
            return false;
        } else {
            boolean bl = 	((br.getName() == null && this.getName() == null) || (br.getName() != null &&
                                                                                           this.getName() != null
                                                                                           && br.getName().equals(
                            this.getName()))) &&
                            (	(br.getDeviceAddress() == null && this.getDeviceAddress() == null) || (br.getDeviceAddress() != null &&
                                                                                                               this.getDeviceAddress() != null &&br.getDeviceAddress().equals(
                                    this.getDeviceAddress()))) &&
                            (	(br.getProximityUuid() == null && this.getProximityUuid() == null) || (br.getProximityUuid() != null &&
                                                                                                               this.getProximityUuid() != null &&br.getProximityUuid().equals(
                                    this.getProximityUuid()))) &&
                            (br.getMajor() == this.getMajor()) &&
                            (br.getMinor() == this.getMinor());
            return bl;
        }
    }

    /**
     * Combines the same five fields as equals with the usual multiply-by-31 scheme, so equal
     * regions hash alike.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (deviceAddress != null ? deviceAddress.hashCode() : 0);
        result = 31 * result + (proximityUuid != null ? proximityUuid.hashCode() : 0);
        result = 31 * result + major;
        result = 31 * result + minor;
        return result;
    }
}
