package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MapData implements Serializable {
    private String addrstr;

    public void setAddrstr(String addrstr) {
        this.addrstr = addrstr;
    }
    private double latitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    private double longitude;

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    private int zoom;

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
