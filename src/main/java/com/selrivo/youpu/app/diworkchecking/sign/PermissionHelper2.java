/*
 * Runs runtime permission requests for two fixed groups, location under code 1 and calendar under
 * code 3, and reports success through a single stored callback. requestPermissions checks the
 * runtime grants and, when they are all held, the matching app-op modes. Missing grants go to the
 * system dialog, whose answer the hosting activity must forward to onRequestPermissionsResult. A
 * refusal ends in a dialog that either re-asks for the group or sends the user to the system
 * settings. The activity is held weakly and re-read before each use, so a gone or finishing
 * activity skips the request or dialog without notice.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.util.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper2 {

    /**
     * Application context, used for strings and the app-op service so these lookups do not depend
     * on the activity still being alive.
     */
    private Context context;
    /**
     * Weak so this helper does not keep a finished activity alive; getActivity returns null once
     * it has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Maps request code to group, filled once in the constructor with keys 1 and 3; any other code
     * makes requestPermissions and onRequestPermissionsResult return early.
     */
    private Map<Integer, PermissionGroup> requestMap;
    /**
     * Replaced on every requestPermissions call, so a later request with another code takes over
     * the callback for any result still pending from an earlier one.
     */
    private PermissionCallback2 listener;

    /**
     * One reference per code and dialog kind, kept only so the show methods skip building a second
     * copy while one is still on screen.
     */
    private Dialog locationAlertDialog;
    private Dialog locationGrantDialog;
    private Dialog calendarAlertDialog;
    private Dialog calendarGrantDialog;

    public PermissionHelper2(Activity activity) {
        context = ESNBaseApplication.getContext();
        activityRef = new WeakReference<>(activity);
        initPermissionGroups();
    }

    private Activity getActivity() {
        return null != activityRef ? activityRef.get() : null;
    }

    private void initPermissionGroups() {
        // 请求码 1：定位权限
        PermissionGroup locationGroup = new PermissionGroup(1, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        });
        // App-op names checked once every runtime permission of the group is granted; a runtime
        // grant can still be blocked at the app-op level, which leads to the settings dialog.
        locationGroup.setSettingNames(new String[]{
                AppOpsManager.OPSTR_COARSE_LOCATION,
                AppOpsManager.OPSTR_FINE_LOCATION
        });

        // 请求码 3：日历权限
        PermissionGroup calendarGroup = new PermissionGroup(3, new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        });
        calendarGroup.setSettingNames(new String[]{
                AppOpsManager.OPSTR_WRITE_CALENDAR,
                AppOpsManager.OPSTR_READ_CALENDAR
        });

        requestMap = new HashMap<>(2);
        requestMap.put(locationGroup.getCode(), locationGroup);
        requestMap.put(calendarGroup.getCode(), calendarGroup);
    }

    /**
     * Asks only for the group's permissions that are not yet granted. Example: code 1 with coarse
     * location granted and fine location not yields a system request for fine location alone under
     * code 1. An unknown code returns with the callback stored but never called.
     */
    public void requestPermissions(int requestCode, PermissionCallback2 cb) {
        listener = cb;
        // Before Android 6.0 permissions are granted at install time, so the callback fires at
        // once without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) listener.onGranted(requestCode);
            return;
        }

        PermissionGroup group = requestMap.get(requestCode);
        if (group == null) return;

        String[] permissions = group.getPermissions();
        List<String> unauthedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(YouPuApplication.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                unauthedList.add(permission);
            }
        }

        // An empty list means every runtime permission is held; the app-op modes then decide
        // between success and the settings dialog.
        if (unauthedList.size() <= 0) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            boolean pass = true;
            for (String setting : Arrays.asList(group.getSettingNames())) {
                // Stops at the first op whose mode is anything other than MODE_ALLOWED.
                if (manager.checkOp(setting, Process.myUid(), context.getPackageName()) !=
                        AppOpsManager.MODE_ALLOWED) {
                    pass = false;
                    break;
                }
            }
            if (!pass) {
                showGotoSettingsDialog(requestCode);
            } else {
                notifyGranted(requestCode);
            }
        } else {
            String[] unauthedPermissions = new String[unauthedList.size()];
            // With no activity, no request is made and neither the callback nor a dialog follows.
            if (getActivity() != null)
                ActivityCompat.requestPermissions(getActivity(), unauthedList.toArray(unauthedPermissions), requestCode);
        }
    }

    /**
     * Must be called by the activity with the values the system delivered. Only a full grant of
     * the group calls the callback; a refusal of any member shows a dialog instead.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        int i = 0;
        // grantResults and permissions are parallel arrays, so index i ties each result to its
        // permission name.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
            i++;
        }

        PermissionGroup group = requestMap.get(requestCode);
        if (group == null) return;

        // Empty results mean the request was cancelled: nothing was granted or denied.
        if (grantResults.length == 0) return;

        // Checks the group's full list against the denied names; permissions granted earlier and
        // not asked again are simply absent from that list.
        String[] requestPms = group.getPermissions();
        boolean allGranted = true;
        for (String pm : requestPms) {
            if (denied.contains(pm)) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            notifyGranted(requestCode);
        } else {
            if (getActivity() == null) return;

            // A false rationale flag for any permission of the group picks the settings dialog;
            // only when every one would get a rationale is the re-ask dialog shown.
            boolean findMustNot = false;
            for (String pm : requestPms) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), pm)) {
                    findMustNot = true;
                    break;
                }
            }

            if (findMustNot) {
                showGotoSettingsDialog(requestCode);
            } else {
                showGrantDialog(requestCode);
            }
        }
    }

    private void notifyGranted(int code) {
        if (listener != null) listener.onGranted(code);
    }

    /**
     * Shows the dialog whose button opens the system permission settings. Code 1 builds it with
     * createGotoSettingsDialog, which also finishes the activity after opening settings; code 3
     * with createGrantDialog, which leaves the activity open. Other codes show nothing.
     */
    private void showGotoSettingsDialog(int requestCode) {
        switch (requestCode) {
            case 1:
                if (null != this.locationAlertDialog && this.locationAlertDialog.isShowing()) return;
                this.locationAlertDialog = createGotoSettingsDialog(context.getString(R.string.permission_location_alert), context.getString(R.string.go_to_start), null, true);
                break;
            case 3:
                if (null != this.calendarAlertDialog && this.calendarAlertDialog.isShowing()) return;
                this.calendarAlertDialog = createGrantDialog(context.getString(R.string.permission_sign_calendar_alert), context.getString(R.string.go_to_start), null, true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the dialog whose grant button repeats the system request for the same group. For code
     * 1 the deny button finishes the activity; for code 3 it only dismisses.
     */
    private void showGrantDialog(int requestCode) {
        switch (requestCode) {
            case 1:
                if (null != this.locationGrantDialog && this.locationGrantDialog.isShowing()) return;
                this.locationGrantDialog = createGotoSettingsDialog(context.getString(R.string.permission_location_alert), context.getString(R.string.permission_grant), context.getString(R.string.permission_deny), false);
                break;
            case 3:
                if (null != this.calendarGrantDialog && this.calendarGrantDialog.isShowing()) return;
                this.calendarGrantDialog = createGrantDialog(context.getString(R.string.permission_sign_calendar_alert), context.getString(R.string.permission_grant), context.getString(R.string.permission_deny), false);
                break;
        }
    }

    /**
     * Builds and shows a dialog tied to the location group. The positive button either opens the
     * permission settings and finishes the activity, or re-requests every location permission
     * under code 1, whose answer returns through onRequestPermissionsResult. The negative button
     * finishes the activity. Returns null when the activity is missing, finishing or destroyed, so
     * the caller's field is cleared and the next call tries again.
     */
    private Dialog createGotoSettingsDialog(String alertLabel, String okStr, String cancelStr, boolean isGoToSettings) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return null;
        }
        Dialog dialog = DialogUtil.showCustomDialog(getActivity(), null, alertLabel, Gravity.CENTER,
                okStr, cancelStr, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        if (isGoToSettings) {
                            SettingsCompat.gotoPermissionSetting(activity);
                            activity.finish();
                        } else {
                            ActivityCompat.requestPermissions(activity,
                                    requestMap.get(1).getPermissions(), 1);
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.finish();
                    }
                }, false);
        return dialog;
    }

    /**
     * Calendar counterpart of createGotoSettingsDialog: the positive button opens settings without
     * finishing, or re-requests all calendar permissions under code 3, and the negative button
     * only dismisses.
     */
    private Dialog createGrantDialog(String alertLabel, String okStr, String cancelStr, boolean isGoToSettings) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return null;
        }
        Dialog dialog = DialogUtil.showCustomDialog(getActivity(), null, alertLabel, Gravity.CENTER,
                okStr, cancelStr, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }

                        if (isGoToSettings) {
                            SettingsCompat.gotoPermissionSetting(getActivity());
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    requestMap.get(3).getPermissions(),
                                    3);
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
        return dialog;
    }

    /**
     * Receives the request code once its group is fully granted; refusals never reach it.
     */
    public interface PermissionCallback2 {
        void onGranted(int code);
    }

    /**
     * Ties a request code to its runtime permissions and the app-op names; setSettingNames must
     * run before requestPermissions reaches its app-op check, which iterates that array.
     */
    public static class PermissionGroup {
        private String[] permissions;
        private String[] settingNames;
        private int code;

        public PermissionGroup(int code, String[] permissions) {
            this.permissions = permissions;
            this.code = code;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public int getCode() {
            return code;
        }

        public String[] getSettingNames() {
            return settingNames;
        }

        public void setSettingNames(String[] settingNames) {
            this.settingNames = settingNames;
        }
    }

}
