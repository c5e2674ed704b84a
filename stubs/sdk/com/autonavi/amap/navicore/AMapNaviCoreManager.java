// Stand-in for the AMap navigation engine's core manager: keeps whether the host app is in the
// foreground (no engine runs here).
package com.autonavi.amap.navicore;

public class AMapNaviCoreManager {
    private static volatile boolean appInForeground;

    public static void setTheAppInForeground(boolean inForeground) {
        appInForeground = inForeground;
    }

    public static boolean isTheAppInForeground() {
        return appInForeground;
    }
}
