package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

/**
 * 查询展位信息时上报的一个 iBeacon: UUID, major, minor。
 */
public class GuideRequestData implements Serializable {

    private String iBeaconUUID;
    private String major;
    private String minor;

    public String getiBeaconUUID() {
        return iBeaconUUID;
    }

    public void setiBeaconUUID(String iBeaconUUID) {
        this.iBeaconUUID = iBeaconUUID;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }
}
