package com.galnovex.uap.um.runtime;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;

/**
 * 页面可调用的窗口服务
 */
public class SummerService {

    /**
     * statusBarStyle 为 "dark" 时状态栏用深色文字，"light" 时用浅色文字；其他值不改
     */
    public static void setStatusBarStyle(UMEventArgs args) {
        final String style = args.getString("statusBarStyle", "");
        final Activity activity = args.getUMActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View decor = activity.getWindow().getDecorView();
                int flags = decor.getSystemUiVisibility();
                if ("dark".equals(style)) {
                    decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else if ("light".equals(style)) {
                    decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        });
    }
}
