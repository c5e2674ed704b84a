package com.galnovex.chaoke.base.esn.view.subscaleview;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Scale, centre (in image pixels) and orientation to restore when an image is shown again.
 */
public class ImageViewState implements Serializable {

    private final float scale;
    private final float centerX;
    private final float centerY;
    private final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }
}
