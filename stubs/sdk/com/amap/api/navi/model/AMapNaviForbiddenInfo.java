// Stand-in for the AMap navigation SDK: a turn ban on the route (0 no entry, 1 no left, 2 no right,
// 3 no U-turn, 4 no parking).
package com.amap.api.navi.model;

public class AMapNaviForbiddenInfo {
    public int forbiddenType;
    public double latitude;
    public double longitude;
}
