// Stand-in for the AMap navigation SDK: a limit or ban that the planned route could not avoid.
package com.amap.api.navi.model;

public class AMapNotAvoidInfo {
    public NaviLatLng coord2D;
    public int type;
    public int forbidType;
}
