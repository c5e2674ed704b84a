/*
 * Shows short or long Android toasts at the default position, centered, or at a caller-chosen
 * gravity and offset. Every method does nothing when the context is null, the text is null or
 * empty, or the resource id is 0.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShortToast(Context context, int resource) {
        // A resource id of 0 is treated as "no message", so nothing is shown.
        if (context != null && resource != 0) {
            Toast.makeText(context, resource, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, int resource) {
        if (context != null && resource != 0) {
            Toast.makeText(context, resource, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示在中间
     */
    public static void showToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 显示在中间偏下的位置
     */
    public static void showLowToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // Same as the centered text toast but with a y offset of 200 pixels passed to
            // setGravity.
            toast.setGravity(Gravity.CENTER, 0, 200);
            toast.show();
        }
    }

    public static void showToast(Context context, int resource) {
        if (context != null && resource != 0) {
            Toast toast = Toast.makeText(context, resource, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Gravity and pixel offsets go unchanged to setGravity; the duration is always short.
     */
    public static void showToast(Context ctx, String message, int gravity, int offsetX, int offsetY) {

        if (ctx != null && !TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, offsetX, offsetY);
            toast.show();
        }
    }

}
