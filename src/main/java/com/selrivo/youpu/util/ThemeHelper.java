/*
 * Chooses the dark or light skin from the system night-mode setting and adjusts hardware
 * acceleration of the activity's window to match. applyTheme reads the night flag, tells
 * SkinManager which skin to apply, then calls disableHardwareAccelIfNeeded. That method leaves the
 * window alone when acceleration is already on.
 */
package com.selrivo.youpu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.skinchange.SkinManager;

public class ThemeHelper {

    /**
     * 是否是夜间模式
     */
    public static boolean isNightMode(Context context) {
        // Night mode counts only on Android 10 and later. On older versions this returns false
        // even if the configuration reports night, so the light skin is used.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    /**
     * 根据不同的模式改主题(暗黑，白天)
     *
     * @param activity 非抽象类的Activity子类:
     *                 V7包的AppCompatActivity
     *                 support包的FragmentActivity
     *                 普通的Activity
     */
    public static void applyTheme(Activity activity) {
        if (isNightMode(activity)) {
            MLog.i("ThemeHelper", "");
            SkinManager.getInstance().applyDarkSkin(true);
        } else {
            SkinManager.getInstance().applyLightSkin(true);
        }
        disableHardwareAccelIfNeeded(activity);
    }

    /**
     * 根据需要禁掉硬件加速
     *
     * @param activity 非抽象类的Activity子类:
     *                 V7包的AppCompatActivity
     *                 support包的FragmentActivity
     *                 普通的Activity
     */
    public static void disableHardwareAccelIfNeeded(Activity activity) {
        // isHardwareAccelDisabled returns true when acceleration is already on through the window
        // flags or the manifest, so this method acts only on windows without it.
        if (isHardwareAccelDisabled(activity)) {
            return;
        }

        MLog.i("ThemeHelper", "禁止了硬件加速的activity:" + activity);
        // In night mode the window gets the acceleration flag, and otherwise the decor view's
        // layer type is set to none.
        if (isNightMode(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    // 窗口或Activity声明了硬件加速时返回true
    public static boolean isHardwareAccelDisabled(Activity activity) {
        final Window win = activity.getWindow();
        if (win != null) {
            final WindowManager.LayoutParams attrs = win.getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
                return true;
            }
        }

        try {
            // Falls back to the activity's manifest flag. If this lookup throws, acceleration is
            // treated as not declared and false is returned.
            final ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return (info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
        } catch (Exception e) {
        }
        return false;
    }
}
