// Stand-in for the AMap navigation SDK: the guidance the engine reports at each update (next turn,
// distances, time left, exit signs).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class InnerNaviInfo {
    private int curStepRetainDistance;
    private String nextRoadName;
    private Bitmap iconBitmap;
    private int iconType;
    private Bitmap crossIconBitmap;
    private int crossIconType;
    private AMapExitDirectionInfo exitDirectionInfo;
    private int pathRetainTime;
    private int pathRetainDistance;

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public Bitmap getCrossIconBitmap() {
        return crossIconBitmap;
    }

    public void setCrossIconBitmap(Bitmap crossIconBitmap) {
        this.crossIconBitmap = crossIconBitmap;
    }

    public int getCrossIconType() {
        return crossIconType;
    }

    public void setCrossIconType(int crossIconType) {
        this.crossIconType = crossIconType;
    }

    public AMapExitDirectionInfo getExitDirectionInfo() {
        return exitDirectionInfo;
    }

    public void setExitDirectionInfo(AMapExitDirectionInfo exitDirectionInfo) {
        this.exitDirectionInfo = exitDirectionInfo;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }
}
