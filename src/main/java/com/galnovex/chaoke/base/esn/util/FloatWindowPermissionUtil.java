package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galnovex.chaoke.base.esn.R;

/**
 * 悬浮窗权限（来电识别等用）
 */
public class FloatWindowPermissionUtil {

    private static final String PREF_KEY_DISPLAYED = "float_window_permission_dialog_displayed";

    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * 引导弹框是否已经显示过
     */
    public static boolean displayed(Context context) {
        return SharedPreferencesUtil.getBoolean(context, PREF_KEY_DISPLAYED, false);
    }

    /**
     * 提示去开启悬浮窗权限，只记一次已显示
     */
    public static void showPermissionDialog(final Activity activity) {
        SharedPreferencesUtil.saveBoolean(activity, PREF_KEY_DISPLAYED, true);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.float_window_permission_alert)
                .setPositiveButton(R.string.go_to_open, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
