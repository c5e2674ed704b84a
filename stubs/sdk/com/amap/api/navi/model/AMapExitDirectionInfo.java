// Stand-in for the AMap navigation SDK: the signs of a motorway exit (directions and exit names).
package com.amap.api.navi.model;

public class AMapExitDirectionInfo {
    private String[] directionInfo = new String[0];
    private String[] exitNameInfo = new String[0];

    public String[] getDirectionInfo() {
        return directionInfo;
    }

    public void setDirectionInfo(String[] directionInfo) {
        this.directionInfo = directionInfo;
    }

    public String[] getExitNameInfo() {
        return exitNameInfo;
    }

    public void setExitNameInfo(String[] exitNameInfo) {
        this.exitNameInfo = exitNameInfo;
    }
}
