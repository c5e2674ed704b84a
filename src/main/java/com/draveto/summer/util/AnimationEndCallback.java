package com.draveto.summer.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import org.apache.cordova.CallbackContext;

/**
 * 页面打开/关闭动画结束时回复网页（callback.success）
 */
public class AnimationEndCallback extends AnimatorListenerAdapter {

    private final CallbackContext callback;

    public AnimationEndCallback(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (callback != null) {
            callback.success();
        }
    }
}
