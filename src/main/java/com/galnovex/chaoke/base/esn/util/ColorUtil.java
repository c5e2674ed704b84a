package com.galnovex.chaoke.base.esn.util;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtil {

    /**
     * 给颜色设置透明度，alpha 为 0-1
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }
}
