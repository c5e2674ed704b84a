package com.galnovex.chaoke.base.esn.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时半透明的点击效果
 */
public class EffectListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.6f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
