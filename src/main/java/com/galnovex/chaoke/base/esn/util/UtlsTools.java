package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.provider.Settings;

import com.galnovex.chaoke.base.esn.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 界面工具：在 library 的 UtlsTools（屏幕尺寸、Toast 等）之上，加上中转页跳转、权限申请页、
 * 透明 Activity 方向修正等
 */
public class UtlsTools extends com.selrivo.youpu.library.utilties.UtlsTools {

    /** TransferSkipActivity：代为 startActivityForResult 的中转页 */
    private static final String TRANSFER_SKIP_ACTIVITY = "com.galnovex.chaoke.base.esn.TransferSkipActivity";
    private static final String TRANSFER_TO_INTENT = "to_intent";

    /** RequstPermissionActivity：代为申请运行时权限的页面 */
    private static final String REQUEST_PERMISSION_ACTIVITY = "com.galnovex.chaoke.base.esn.RequstPermissionActivity";
    private static final String PERMISSION_ARR = "permission_arr";

    public static int dip2px(Context context, float dp) {
        return Util.dip2px(context, dp);
    }

    /**
     * 通过中转页打开 intent（非 Activity 环境下也能拿到结果）
     */
    public static void startToTransferSkipActivity(Context context, Intent intent) {
        Intent transfer = new Intent();
        transfer.setClassName(context.getPackageName(), TRANSFER_SKIP_ACTIVITY);
        transfer.putExtra(TRANSFER_TO_INTENT, intent);
        if (!(context instanceof Activity)) {
            transfer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(transfer);
    }

    /**
     * 打开权限申请页申请 permissions
     */
    public static void startRquestPermissionActivity(Context context, String[] permissions) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), REQUEST_PERMISSION_ACTIVITY);
        intent.putExtra(PERMISSION_ARR, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 当前 Activity 主题是否透明或浮动（Android 8.0 上这类 Activity 不能固定方向）
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        try {
            int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            TypedArray ta = activity.obtainStyledAttributes(styleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            boolean result = (boolean) m.invoke(null, ta);
            ta.recycle();
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 把透明 Activity 的方向改为不指定，避免 8.0 上崩溃
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 毫秒时长（字符串）转 mm:ss
     */
    public static String transDuration(String duration) {
        return transDuration(StringUtil.parseLong(duration, 0));
    }

    /**
     * 毫秒时长转 mm:ss
     */
    public static String transDuration(long millis) {
        long seconds = Math.round(millis / 1000.0);
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 无网络时提示去设置，返回是否已提示
     */
    public static boolean showNetworkDisableDialog(final Activity activity) {
        if (NetWorkUtils.isConnectivity(activity)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.network_disable_alert)
                .setPositiveButton(R.string.network_setting, (dialog, which) -> {
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
        return true;
    }
}
