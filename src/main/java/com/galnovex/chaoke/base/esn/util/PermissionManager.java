/*
 * Requests Android runtime permissions through a process-wide singleton and reports granted and
 * denied permissions to one PermissionCallback per request. request checks each permission and
 * asks the system only for those not yet granted; if none are missing, it reports at once through
 * permissionResult. The callback and activity are held in fields until permissionResult runs and
 * clears them, so only one request can be pending, and a new request replaces the previous
 * callback. PermissionInfo is a separate holder of dialog options and a callback of the dispatch
 * PermissionCallBack type.
 */
package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:用户权限处理
 */

public class PermissionManager {
    /**
     * 权限结果回调
     */
    public interface PermissionCallback {
        /**
         * 权限申请结果回调
         *
         * @param requestCode       请求码
         * @param permissions       申请的权限数组
         * @param successPermission 申请成功的权限数组
         * @param denyPermission    申请失败的权限数组
         */
        void permissionResult(final int requestCode, @NonNull List<String> permissions, @NonNull List<String> successPermission, final List<String> denyPermission);
    }

    /**
     * Permissions already granted at request time, kept so they can be merged into the later
     * system result.
     */
    private final List mSuccessList = new ArrayList();
    private final List mDenyList = new ArrayList();
    private Activity activity;
    private PermissionCallback callBack;
    /**
     * Set when the system dialog is shown, telling permissionResult to append mSuccessList to the
     * reported successes exactly once.
     */
    private boolean needAddSuccess;
    private static volatile PermissionManager sINSTANCE;

    private PermissionManager() {
    }
    /**
     * 获取单例实例
     */
    public static PermissionManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (sINSTANCE == null) {
            synchronized (PermissionManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new PermissionManager();
                }
            }
        }
        return sINSTANCE;
    }
    public void requestPhoneStatePerm(@NonNull Activity activity, final int requestCode, final PermissionCallback callBack) {
        this.callBack = callBack;
        this.activity = activity;
        this.request(requestCode, Manifest.permission.READ_PHONE_STATE);
    }

    public void requestCalendarStatus(@NonNull Activity activity, final int requestCode, final PermissionCallback callBack) {
        this.callBack = callBack;
        this.activity = activity;
        this.request(requestCode, Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR);
    }


    /**
     * 获取权限
     */
    public void requestPermission(@NonNull Activity activity, final int requestCode, final PermissionCallback callBack, @NonNull String... permission) {
        this.callBack = callBack;
        this.activity = activity;
        this.request(requestCode, permission);
    }

    private void request(final int requestCode, @NonNull String... permission) {
        int permissionInt = PackageManager.PERMISSION_GRANTED;
        // Both lists are reused across requests and cleared here, so they reflect only the current
        // call.
        mSuccessList.clear();
        mDenyList.clear();
        final List permissionList = Arrays.asList(permission);
        List needPermission = new ArrayList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permission) {
                permissionInt = ContextCompat.checkSelfPermission(activity.getApplicationContext(), perm);
                if (permissionInt == PackageManager.PERMISSION_GRANTED) {
                    mSuccessList.add(perm);
                } else {
                    needPermission.add(perm);
                }
            }

            if (needPermission.size() > 0) {
                needAddSuccess = true;
                // The outcome arrives later through the activity, and the callback runs only when
                // permissionResult is called with it; with CAMERA granted and RECORD_AUDIO not,
                // only RECORD_AUDIO is requested here while CAMERA waits in mSuccessList.
                ActivityCompat.requestPermissions(activity, (String[]) needPermission.toArray(new String[needPermission.size()]), requestCode);
            } else {
                permissionResult(requestCode, permissionList, mSuccessList, mDenyList);
            }
        } else {
            // Below API 23, permissions are granted at install time, and the callback receives the
            // just-cleared, empty success and deny lists.
            permissionResult(requestCode, permissionList, mSuccessList, mDenyList);
        }
    }


    /**
     * 权限结果处理
     *
     * @param requestCode       请求码
     * @param permissions       申请的权限数组
     * @param successPermission 申请成功的权限数组
     * @param denyPermission    申请失败的权限数组
     */
    public void permissionResult(final int requestCode, final List<String> permissions, final List<String> successPermission, final List<String> denyPermission) {
        if (needAddSuccess) {
            // successPermission must be mutable when this runs; continuing the example, a system
            // result of [RECORD_AUDIO] becomes [RECORD_AUDIO, CAMERA].
            successPermission.addAll(mSuccessList);
            needAddSuccess = false;
        }
        if (null != callBack) {
            callBack.permissionResult(requestCode, permissions, successPermission, denyPermission);
        }
        // Clearing these drops the activity reference, so a second permissionResult for the same
        // request reaches no callback.
        callBack = null;
        activity = null;
    }

    public String getPermissionPush() {
        // Builds a permission name prefixed with the running app's package name.
        return ESNBaseApplication.getContext().getPackageName() + ".permission.PUSH_BROADCAST_PERSISSION";
    }

    public static class PermissionInfo {
        private boolean showDialog;
        // 申请成功回调
        private PermissionCallBack callBack;
        //权限申请提示重要性,当为true时,如果未授权点取消,不进行相关页面操作
        private boolean confirmDialogFinishActivity;

        /**
         * Leaves confirmDialogFinishActivity false.
         */
        public PermissionInfo(boolean showDialog, PermissionCallBack callBack) {
            this.showDialog = showDialog;
            this.callBack = callBack;
        }

        /**
         * @param showDialog                  是否显示申请提示弹框
         * @param confirmDialogFinishActivity 权限申请提示重要性,当为true时,如果未授权点取消,不进行相关页面操作
         * @param callBack                    申请成功回调
         */
        public PermissionInfo(boolean showDialog, boolean confirmDialogFinishActivity, PermissionCallBack callBack) {
            this.showDialog = showDialog;
            this.callBack = callBack;
            this.confirmDialogFinishActivity = confirmDialogFinishActivity;
        }

        public boolean isShowDialog() {
            return showDialog;
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }

        public PermissionCallBack getCallBack() {
            return callBack;
        }

        public void setCallBack(PermissionCallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * 权限申请提示重要性,当为true时,如果未授权点取消,不进行相关页面操作
         */
        public boolean isConfirmDialogFinishActivity() {
            return confirmDialogFinishActivity;
        }
    }
}
