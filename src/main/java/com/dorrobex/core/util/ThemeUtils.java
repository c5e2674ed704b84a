package com.dorrobex.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Reads values of the context's theme.
 */
public class ThemeUtils {

    /**
     * The resource id that the theme's style attribute (for example android:textAppearance)
     * gives to attr inside that style; 0 when either is unset.
     */
    public static int getResourceId(Context context, int styleAttr, int attr) {
        TypedValue style = new TypedValue();
        if (!context.getTheme().resolveAttribute(styleAttr, style, true)) {
            return 0;
        }
        TypedArray array = context.obtainStyledAttributes(style.resourceId, new int[]{attr});
        try {
            return array.getResourceId(0, 0);
        } finally {
            array.recycle();
        }
    }
}
