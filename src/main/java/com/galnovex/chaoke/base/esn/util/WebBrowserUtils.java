package com.galnovex.chaoke.base.esn.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统浏览器
 */
public class WebBrowserUtils {

    public static void openSystemDefaultBrower(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MLog.e("WebBrowserUtils", "no browser for " + url);
        }
    }
}
