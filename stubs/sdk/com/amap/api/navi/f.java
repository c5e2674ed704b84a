// Stand-in for the AMap navigation SDK's view options (minified f): custom style path, night and
// automatic day/night modes, the locked zoom and tilt, and the traffic line.
package com.amap.api.navi;

public class f {
    private String stylePath;
    private boolean nightMode;
    private boolean autoNightMode;
    private int lockZoom = 18;
    private int lockTilt = 35;
    private boolean trafficLine = true;

    public String q() {
        return stylePath;
    }

    public void setCustomMapStylePath(String stylePath) {
        this.stylePath = stylePath;
    }

    public boolean o() {
        return nightMode;
    }

    public void setNaviNight(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean p() {
        return autoNightMode;
    }

    public void setAutoNaviViewNightMode(boolean autoNightMode) {
        this.autoNightMode = autoNightMode;
    }

    public int I() {
        return lockZoom;
    }

    public void b(int lockZoom) {
        this.lockZoom = lockZoom;
    }

    public int J() {
        return lockTilt;
    }

    public void c(int lockTilt) {
        this.lockTilt = lockTilt;
    }

    public boolean isTrafficLine() {
        return trafficLine;
    }

    public void f(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }
}
