/*
 * Shows Android short, long or custom-duration toasts from text or a string resource id, silently
 * doing nothing when the context is missing or there is nothing to show.
 */
package com.galnovex.sns.im.util.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    public static void showShort(Context context, CharSequence text) {
        if (context == null) {
            return;
        }

        // Empty text would show a blank toast, so it is skipped like null.
        if (text == null || text.length() == 0) {
            return;
        }

        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        if (context == null) {
            return;
        }

        // Zero is never a valid resource id, so it is treated as no message rather than passed to
        // the resource lookup.
        if (resId == 0) {
            return;
        }

        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence text) {
        if (context == null) {
            return;
        }

        if (text == null || text.length() == 0) {
            return;
        }

        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        if (context == null) {
            return;
        }

        if (resId == 0) {
            return;
        }

        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * The duration is handed to Toast as is, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }

        if (text == null || text.length() == 0) {
            return;
        }

        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }

        if (resId == 0) {
            return;
        }

        Toast.makeText(context, resId, duration).show();
    }
}
