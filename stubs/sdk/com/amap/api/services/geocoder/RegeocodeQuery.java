// Stand-in for the AMap (Gaode) search SDK: a reverse geocode request (point, radius in metres,
// coordinate system GeocodeSearch.AMAP or GeocodeSearch.GPS).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private LatLonPoint point;
    private float radius;
    private String latLonType;
    private String extensions = "base";

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getLatLonType() {
        return latLonType;
    }

    public void setLatLonType(String latLonType) {
        this.latLonType = latLonType;
    }

    public String getExtensions() {
        return extensions;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }
}
