// Stand-in for the AMap navigation SDK: the GPS signal state the status bar shows.
package com.amap.api.col.common;

public class NaviGpsInfo {
    public int satellites;
    public boolean fixed;
}
