package com.draveto.summer.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 检查应用是否已有权限
 */
public class SummerPermissionsChecker {
    private final Context context;

    public SummerPermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 其中有任何一个没有授予时为 true */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
