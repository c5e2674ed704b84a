package com.galnovex.uap.um.base;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 控件属性的换算和设置。尺寸写成 "10"（dp）、"10dp"、"12sp" 或 "3px"，换成像素
 */
public class UMAttributeHelper {

    /** 换成像素；空或写错时为 0 */
    public static int getSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        String v = value.trim().toLowerCase();
        try {
            if (v.endsWith("px")) {
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)));
            }
            if (v.endsWith("sp")) {
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)) * dm.scaledDensity);
            }
            if (v.endsWith("dp") || v.endsWith("dip")) {
                v = v.substring(0, v.length() - (v.endsWith("dp") ? 2 : 3));
            }
            return Math.round(Float.parseFloat(v) * dm.density);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 像素换成 sp */
    public static float getPx2sp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * 设置 view 的一项属性：background、width、height（"fill"/"wrap" 或尺寸）、margin-left/top/right/bottom、
     * hidden（"true"/"false"）、alpha。其余的不处理
     */
    public static void setProperty(View view, String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        switch (key) {
            case "background":
            case "background-color":
                try {
                    view.setBackgroundColor(Color.parseColor(value));
                } catch (IllegalArgumentException e) {
                    // 颜色写错时不变
                }
                break;
            case "width":
                if (lp != null) {
                    lp.width = toLayoutSize(value, lp.width);
                    view.setLayoutParams(lp);
                }
                break;
            case "height":
                if (lp != null) {
                    lp.height = toLayoutSize(value, lp.height);
                    view.setLayoutParams(lp);
                }
                break;
            case "margin-left":
            case "margin-top":
            case "margin-right":
            case "margin-bottom":
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    int size = getSize(value);
                    if (key.endsWith("left")) {
                        mlp.leftMargin = size;
                    } else if (key.endsWith("top")) {
                        mlp.topMargin = size;
                    } else if (key.endsWith("right")) {
                        mlp.rightMargin = size;
                    } else {
                        mlp.bottomMargin = size;
                    }
                    view.setLayoutParams(mlp);
                }
                break;
            case "hidden":
                view.setVisibility("true".equals(value) ? View.GONE : View.VISIBLE);
                break;
            case "alpha":
                try {
                    view.setAlpha(Float.parseFloat(value));
                } catch (NumberFormatException e) {
                    // 写错时不变
                }
                break;
            default:
                break;
        }
    }

    private static int toLayoutSize(String value, int current) {
        if ("auto".equals(value)) {
            return current;
        }
        if ("fill".equals(value) || "match_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap".equals(value) || "wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return getSize(value);
    }
}
