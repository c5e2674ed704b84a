package com.galnovex.chaoke.base.esn.data;

import com.amap.api.location.AMapLocation;

/**
 * 一次定位的结果, 失败时 mapLocation 为空。
 */
public class LocationResultEvent {

    public AMapLocation mapLocation;

    public LocationResultEvent(AMapLocation mapLocation) {
        this.mapLocation = mapLocation;
    }
}
