package com.selrivo.youpu.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Enlarges the page nearest the centre.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    
    @Override
    public void transformPage(View view, float position) {
        if(position >= -1 && position <= 1) {
            // At position 0 the scale is about 1.1 and at ±1 it is 1. Pages further away, on
            // either side, keep their normal size.
            float scale = (1 - Math.abs(position)) * 0.100000024f + 1;

            view.setScaleX(scale);

            if (position > 0) {
                view.setTranslationX(-scale * 2);

            } else if (position < 0) {
                view.setTranslationX(scale * 2);
            }
            view.setScaleY(scale);
        } else {
            // 普通滑动状态下布局保持原样
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }
}
