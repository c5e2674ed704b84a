/*
 * Static helpers that show a Toast from either a literal message or a string resource id, with
 * long or short duration. Each call creates and shows a new toast at once.
 */
package com.galnovex.email.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * describe：自定义 toast 工具类
 */
public class ToastUtils {

    public static void showLong(Context c, String msg){
        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        // The id is resolved through the given context's resources; an unknown id throws
        // Resources.NotFoundException.
        String text = context.getResources().getString(resId);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }


    public static void showShort(Context c, String msg){
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        String text = context.getResources().getString(resId);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

}
