/*
 * Static helpers for runtime permissions and system bars. The two permission checks return true
 * only when at least one entry is given and every entry is granted. The status bar height comes
 * from the platform dimension resource, then from reflection on the internal R class, and finally
 * from a 25dp fallback.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.lang.reflect.Field;

public class SystemBarUtils {

    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // An empty list counts as not granted.
        if (permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 请求页面权限
     *
     * @param instance          上下文
     * @param requestPermission 页面需要权限
     * @param requestCode       权限状态码，区分请求
     */
    public static void requestPermissions(Activity instance, String[] requestPermission, int requestCode) {
        ActivityCompat.requestPermissions(instance, requestPermission, requestCode);
    }

    /**
     * PackageManager.PERMISSION_GRANTED is 0, so this checks that every result is zero; an empty
     * array returns false.
     */
    public static boolean allZero(@NonNull int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            // These flags let content lay out behind the status and navigation bars, and the lines
            // below make both bars transparent.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = getStatusBarHeightFromResources(context);
        // A zero from the resource lookup, such as when the id is not found, falls through to the
        // reflection path.
        if (statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeightFromReflection(context);
        }
        // 兼容性处理，不应该出现上述代码都获取不到的情况
        if (statusBarHeight < 0) {
            // Applies only to a negative result; a zero from both lookups is returned as it is.
            statusBarHeight = ScreenUtils.dpToPx(25.0F, context);
        }
        return statusBarHeight;
    }

    private static int getStatusBarHeightFromResources(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                // Any failure leaves the height at 0, which sends the caller on to the reflection
                // path.
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
            }
        }
        return statusBarHeight;
    }

    private static int getStatusBarHeightFromReflection(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The internal field holds a resource id, which is then resolved to pixels in the same
            // way as the public lookup; any failure returns 0.
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
