package com.draveto.summer.animation;

import android.app.Activity;

/**
 * 窗口切换动画：type 为 "fade" 时淡入淡出，"none" 时没有动画，其余按 subType 左右滑动
 * （from_left 从左边进入，其他从右边进入）
 */
public class UMAnimation {

    public static void setAnimation(Activity activity, String type, String subType) {
        if ("none".equals(type)) {
            activity.overridePendingTransition(0, 0);
        } else if ("fade".equals(type)) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if ("from_left".equals(subType)) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
