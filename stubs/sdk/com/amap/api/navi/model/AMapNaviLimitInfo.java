// Stand-in for the AMap navigation SDK: a height or weight limit on the route (81, 82).
package com.amap.api.navi.model;

public class AMapNaviLimitInfo {
    public int type;
    public double latitude;
    public double longitude;
}
