// Stand-in for the AMap navigation SDK: one link of a route step, with its road and traffic.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviLink {
    private List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
    private int linkType;
    private int roadClass;
    private String roadName;
    private int trafficStatus;

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getRoadClass() {
        return roadClass;
    }

    public void setRoadClass(int roadClass) {
        this.roadClass = roadClass;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public int getTrafficStatus() {
        return trafficStatus;
    }

    public void setTrafficStatus(int trafficStatus) {
        this.trafficStatus = trafficStatus;
    }
}
