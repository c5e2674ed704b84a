package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * UM 页面底部的标签栏：横排等宽的 UMXTabBarItem，同一时刻只有一项选中
 */
public class UMXTabBar extends LinearLayout {

    public UMXTabBar(Context context) {
        this(context, null);
    }

    public UMXTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(UMXTabBarItem item) {
        item.setUMTabbar(this);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
}
