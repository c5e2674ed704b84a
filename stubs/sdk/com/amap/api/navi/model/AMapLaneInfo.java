// Stand-in for the AMap navigation SDK: the lanes ahead (the views only pass it on).
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
