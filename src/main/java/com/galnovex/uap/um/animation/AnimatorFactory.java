package com.galnovex.uap.um.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import org.json.JSONObject;

/**
 * 页面出现时的动画：animation 为 {type, subType, duration}。type 为 "fade" 时淡入，
 * 其余（push、movein ...）按 subType（from_right 默认、from_left、from_top、from_bottom）移入
 */
public class AnimatorFactory {
    private static final long DEFAULT_DURATION = 300;

    public static Animator getAnimator(JSONObject animation, View view) {
        long duration = animation.optLong("duration", DEFAULT_DURATION);
        String type = animation.optString("type");
        String subType = animation.optString("subType", "from_right");
        Animator animator;
        if ("fade".equals(type)) {
            animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        } else {
            int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
            if ("from_left".equals(subType)) {
                animator = ObjectAnimator.ofFloat(view, "translationX", -width, 0f);
            } else if ("from_top".equals(subType)) {
                animator = ObjectAnimator.ofFloat(view, "translationY", -height, 0f);
            } else if ("from_bottom".equals(subType)) {
                animator = ObjectAnimator.ofFloat(view, "translationY", height, 0f);
            } else {
                animator = ObjectAnimator.ofFloat(view, "translationX", width, 0f);
            }
        }
        animator.setDuration(duration);
        return animator;
    }
}
