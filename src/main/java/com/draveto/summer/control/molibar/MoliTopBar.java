package com.draveto.summer.control.molibar;

import android.content.Context;
import android.util.AttributeSet;

import com.draveto.summer.control.topbar.SummerActionBar;

/**
 * moli 标签页顶部的导航栏（config.json 的 navigation）：与窗口标题栏相同，按钮可加在左右两边
 */
public class MoliTopBar extends SummerActionBar {

    public MoliTopBar(Context context) {
        super(context);
    }

    public MoliTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
