package com.dorrobex.view.util;

import android.content.res.Resources;

/**
 * Converts style lengths (dp) to device pixels.
 */
public class DisplayUtils {

    public static int toPixels(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return toPixels(dp);
    }
}
