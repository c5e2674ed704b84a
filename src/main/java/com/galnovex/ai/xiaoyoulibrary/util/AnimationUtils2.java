/*
 * Starts one-shot view animations: an opacity fade and a horizontal slide, each lasting the given
 * number of milliseconds.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils2 {


    public static void fadeView(View view,float from, float to, int duration){

        AlphaAnimation aa = new AlphaAnimation(from, to);
        aa.setDuration(duration);
        aa.setFillBefore(true);
        view.startAnimation(aa);

    }

    public static void slideView(View view,float xFrom,float xTo,int duration){

        // Offsets are fractions of the parent's width, so an xFrom of 1 starts one parent width to
        // the right and 0 is in place; with no fill-after, the view snaps back to its laid-out
        // state when the slide ends.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,xFrom,TranslateAnimation.RELATIVE_TO_PARENT, xTo,TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        ta.setDuration(duration);
        ta.setFillBefore(true);
        view.startAnimation(ta);
    }
}
