package com.galnovex.sns.im.inject;

import java.io.Serializable;

/**
 * 宿主定位得到的经纬度
 */
public class LocationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public LocationEntity(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
