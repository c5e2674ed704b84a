// Stand-in for the Baidu face SDK: the view the camera preview is shown in, and how it is scaled.
package com.baidu.aip.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    public enum ScaleType {
        FIT_XY, FIT_WIDTH, FIT_HEIGHT, CROP_INSIDE
    }

    private ScaleType scaleType = ScaleType.CROP_INSIDE;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public ScaleType getScaleType() {
        return scaleType;
    }
}
