// Stand-in for the AMap navigation SDK: the car's matched position on the route (step, link and
// point indexes).
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private NaviLatLng coord;
    private int curStepIndex;
    private int curLinkIndex;
    private int curPointIndex;
    private boolean matchNaviPath;

    public NaviLatLng getCoord() {
        return coord;
    }

    public void setCoord(NaviLatLng coord) {
        this.coord = coord;
    }

    public int getCurStepIndex() {
        return curStepIndex;
    }

    public void setCurStepIndex(int curStepIndex) {
        this.curStepIndex = curStepIndex;
    }

    public int getCurLinkIndex() {
        return curLinkIndex;
    }

    public void setCurLinkIndex(int curLinkIndex) {
        this.curLinkIndex = curLinkIndex;
    }

    public int getCurPointIndex() {
        return curPointIndex;
    }

    public void setCurPointIndex(int curPointIndex) {
        this.curPointIndex = curPointIndex;
    }

    public boolean isMatchNaviPath() {
        return matchNaviPath;
    }

    public void setMatchNaviPath(boolean matchNaviPath) {
        this.matchNaviPath = matchNaviPath;
    }
}
