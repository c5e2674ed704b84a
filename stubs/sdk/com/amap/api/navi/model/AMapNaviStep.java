// Stand-in for the AMap navigation SDK: one step of a route (from one turn to the next).
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviStep {
    private List<AMapNaviLink> links = new ArrayList<AMapNaviLink>();

    public List<AMapNaviLink> getLinks() {
        return links;
    }

    public void setLinks(List<AMapNaviLink> links) {
        this.links = links;
    }

    /** The step's points: those of its links in order. */
    public List<NaviLatLng> getCoords() {
        List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
        for (AMapNaviLink link : links) {
            coords.addAll(link.getCoords());
        }
        return coords;
    }
}
