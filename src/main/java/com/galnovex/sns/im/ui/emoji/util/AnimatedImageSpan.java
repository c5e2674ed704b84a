package com.galnovex.sns.im.ui.emoji.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;

/**
 * Text span that plays an AnimatedGifDrawable: it moves to the next frame after each frame's own
 * delay and lets the drawable's listener redraw the hosting view. The loop runs on the main
 * thread for as long as the span lives.
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

    private final AnimatedGifDrawable mDrawable;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AnimatedImageSpan(AnimatedGifDrawable drawable) {
        this.mDrawable = drawable;
        if (drawable.getNumberOfFrames() > 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawable.nextFrame();
                    mHandler.postDelayed(this, mDrawable.getFrameDuration());
                }
            }, mDrawable.getFrameDuration());
        }
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable.getDrawable();
    }
}
