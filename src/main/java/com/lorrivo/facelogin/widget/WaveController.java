package com.lorrivo.facelogin.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs a WaveView's animation: the waves flow sideways, one wave length per second, until stop.
 */
public class WaveController {
    private final WaveView waveView;
    private ObjectAnimator shiftAnimator;

    public WaveController(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        if (shiftAnimator == null) {
            shiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
            shiftAnimator.setDuration(1000);
            shiftAnimator.setInterpolator(new LinearInterpolator());
        }
        if (!shiftAnimator.isStarted()) {
            shiftAnimator.start();
        }
    }

    public void stop() {
        if (shiftAnimator != null) {
            shiftAnimator.cancel();
        }
    }
}
