// Stand-in for the Baidu face SDK: limits detection to a region of the frame.
package com.baidu.aip.face;

import android.graphics.RectF;

public class DetectRegionProcessor {

    private RectF detectedRect;

    public void setDetectedRect(RectF rect) {
        detectedRect = rect;
    }

    public RectF getDetectedRect() {
        return detectedRect;
    }
}
