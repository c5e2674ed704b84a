/*
 * Builds two endlessly repeating pulse animations, each growing a view from its centre while
 * fading it out over one second, and hands them to the view for playing. startAnimation passes the
 * small set first and the large set once the small one reports its start. stopAnimation cancels
 * both half a second later and clears them. The two sets live in fields shared by both methods and
 * the listener.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

public class ScaleAnimationPresenter implements AnimationContract.Presenter {

    private AnimationContract.View2 view;
    /**
     * Rebuilt on every startAnimation and nulled by stopAnimation; the listener checks
     * pulseLargeSet for null so a stopped presenter hands nothing further to the view.
     */
    private AnimationSet pulseSmallSet;
    private AnimationSet pulseLargeSet;

    public ScaleAnimationPresenter(AnimationContract.View2 view) {
        this.view = view;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // 放大到 1.2 倍并淡出
        pulseSmallSet = new AnimationSet(true);
        // Pivot 0.5 relative to self on both axes keeps the centre fixed; example: a 100 px view
        // grows to 120 px here, 10 px on each side, and to 140 px in the large set.
        ScaleAnimation smallScaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // -1 is Animation.INFINITE; with RESTART each cycle jumps back to full size and opacity
        // instead of reversing.
        smallScaleAnimation.setRepeatCount(-1);
        smallScaleAnimation.setDuration(1000);
        smallScaleAnimation.setRepeatMode(Animation.RESTART);

        AlphaAnimation smallAlphaAnimation = new AlphaAnimation(1f, 0f);
        smallAlphaAnimation.setRepeatCount(-1);
        smallAlphaAnimation.setDuration(1000);
        smallAlphaAnimation.setRepeatMode(Animation.RESTART);

        pulseSmallSet.addAnimation(smallScaleAnimation);
        pulseSmallSet.addAnimation(smallAlphaAnimation);

        // 放大到 1.4 倍并淡出
        pulseLargeSet = new AnimationSet(true);
        ScaleAnimation largeScaleAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        largeScaleAnimation.setRepeatCount(-1);
        largeScaleAnimation.setDuration(1000);
        largeScaleAnimation.setRepeatMode(Animation.RESTART);

        AlphaAnimation largeAlphaAnimation = new AlphaAnimation(1f, 0f);
        largeAlphaAnimation.setRepeatCount(-1);
        largeAlphaAnimation.setDuration(1000);
        largeAlphaAnimation.setRepeatMode(Animation.RESTART);

        pulseLargeSet.addAnimation(largeScaleAnimation);
        pulseLargeSet.addAnimation(largeAlphaAnimation);

        view.showPulseSmall(pulseSmallSet);
        // Starting the large set from the small set's start callback lines the two pulses up in
        // time.
        pulseSmallSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (pulseLargeSet != null) {
                    view.showPulseLarge(pulseLargeSet);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // The cancel runs 500 ms later on the main handler and reads the fields at that moment, so
        // a startAnimation called inside that window has its new sets cancelled too. Children are
        // cancelled before their set.
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pulseSmallSet != null) {
                    for (Animation ani : pulseSmallSet.getAnimations()) {
                        if (ani != null) ani.cancel();
                    }
                    pulseSmallSet.cancel();
                }

                if (pulseLargeSet != null) {
                    for (Animation ani : pulseLargeSet.getAnimations()) {
                        if (ani != null) ani.cancel();
                    }
                    pulseLargeSet.cancel();
                }

                pulseSmallSet = null;
                pulseLargeSet = null;
            }
        }, 500);
    }
}
