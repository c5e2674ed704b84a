package com.draveto.summer.control.molibar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.draveto.summer.util.DensityUtil;

/**
 * 底部标签栏：横排等宽的 MLTabbarButton（moli 窗口的分类菜单）
 */
public class MLPSheets extends LinearLayout {
    /** 标签栏默认高度（dp） */
    public static final int DEFAULT_HEIGHT_DP = 50;

    public MLPSheets(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** 加一个按钮，按钮平分宽度 */
    public void bindItem(MLTabbarButton button) {
        button.setTabbar(this);
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** 颜色（如 "#ffffff"）为空或写错时不变 */
    public void setBackgroundDefaulDrawable(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // 保留原背景
        }
    }

    /** 主题的标签栏背景色 */
    public void setThemeConfigure(String tabsBackgroundColor) {
        setBackgroundDefaulDrawable(tabsBackgroundColor);
    }

    public int getDefaultHeight() {
        return DensityUtil.dip2px(getContext(), DEFAULT_HEIGHT_DP);
    }
}
