/*
 * Shows a platform Toast with the given text, for a long or short duration, from whatever Context
 * the caller passes.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils2 {

    /**
     * 调用系统自带的Toast显示 Toast.LENGTH_LONG
     */
    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 调用系统自带的Toast显示 Toast.LENGTH_SHORT
     */
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
