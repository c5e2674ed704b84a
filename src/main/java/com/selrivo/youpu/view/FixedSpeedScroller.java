/*
 * A Scroller that multiplies every startScroll duration by a settable factor, so whatever drives
 * it animates faster or slower.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    private double scaleFactor = 1.0D;

    public FixedSpeedScroller(Context context, android.view.animation.Interpolator interpolator) {
        super(context, interpolator);
    }


    /**
     * 该因子用来控制 Scroller 滚动时长，默认为1.0。
     * 滚动时长会乘以该因子，值越大滚动越慢
     * @param scaleFactor
     */
    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The result is truncated to int. For example, 250 ms with factor 1.5 gives 375 ms, and a
        // factor of 0 gives an instant scroll.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }



}
