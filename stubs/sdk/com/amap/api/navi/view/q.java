// Stand-in for the AMap navigation SDK's input row of the route-plan panel (minified q): shows a
// start, end or waypoint place (or its placeholder), its waypoint number, and slides up or down
// when the panel swaps start and end.
package com.amap.api.navi.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviPoi;

public class q extends LinearLayout {
    /** The waypoint number shown, -1 for none. */
    public int a = -1;

    private final TextView text;
    private int itemType;
    private NaviPoi poi;
    private a_2 callback;

    public interface a_2 {
    }

    public q(Context context) {
        super(context);
        text = new TextView(context);
        addView(text);
    }

    public void a(int itemType, NaviPoi poi) {
        this.itemType = itemType;
        setPoi(poi);
    }

    public void setCallback(a_2 callback) {
        this.callback = callback;
    }

    public NaviPoi getPoi() {
        return poi;
    }

    public void setPoi(NaviPoi poi) {
        this.poi = poi;
        show();
    }

    public void setViaIndex(int index) {
        a = index;
        show();
    }

    private void show() {
        String name = poi != null ? poi.getName() : null;
        if (name == null || name.isEmpty()) {
            name = itemType == 0 ? "输入起点" : itemType == 1 ? "输入终点" : "输入途经点";
        }
        text.setText(itemType == 2 && a > 0 ? a + " " + name : name);
    }

    /** Slides the row down (1) or up (0) by its height; runs end, if any, when the slide ends. */
    public void a(int direction, final Runnable end) {
        float offset = direction == 1 ? getHeight() : -getHeight();
        Animation anim = new TranslateAnimation(0, 0, 0, offset);
        anim.setDuration(150);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (end != null) {
                    end.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }
}
