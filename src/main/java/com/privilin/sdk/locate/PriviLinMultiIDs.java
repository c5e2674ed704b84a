package com.privilin.sdk.locate;

import java.util.ArrayList;
import java.util.List;

/**
 * A device that advertises several beacon identities; beaconList holds one PriviLin per identity.
 */
public class PriviLinMultiIDs {
    private final String deviceAddress;
    private final List beaconList = new ArrayList();

    public PriviLinMultiIDs(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public List getBeaconList() {
        return beaconList;
    }
}
