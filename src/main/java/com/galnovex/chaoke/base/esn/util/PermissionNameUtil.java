/*
 * Turns an Android permission name into a localized explanation string from the app's resources,
 * for showing to the user when a permission is requested.
 */
package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.content.Context;

import com.galnovex.chaoke.base.esn.R;

public class PermissionNameUtil {
    public static String getPermissionTips(Context context, String permission) {
        // A null context or an empty permission returns an empty string, as does any permission
        // not matched in the chain below.
        if (context == null || StringUtil.isEmptyOrNull(permission)) {
            return "";
        }
        String permissionTips = "";
        // Matching uses equals against the exact constants, so a name differing in case or prefix
        // falls through to the empty result.
        try {
            // Related permissions share one text: coarse and fine location, read and write
            // external storage, bluetooth and bluetooth admin, and read and write calendar, so
            // both members of a pair yield the same tip.
            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                permissionTips = context.getResources().getString(R.string.permission_audio);
            } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
                permissionTips = context.getResources().getString(R.string.permission_callphone);
            } else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                permissionTips = context.getResources().getString(R.string.permission_readcontacts);
            } else if (permission.equals(Manifest.permission.WRITE_CONTACTS)) {
                permissionTips = context.getResources().getString(R.string.permission_writecontacts);
            } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionTips = context.getResources().getString(R.string.permission_location);
            } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionTips = context.getResources().getString(R.string.permission_location);
            } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionTips = context.getResources().getString(R.string.permission_storage);
            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionTips = context.getResources().getString(R.string.permission_storage);
            } else if (permission.equals(Manifest.permission.CAMERA)) {
                permissionTips = context.getResources().getString(R.string.permission_camrea);
            } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                permissionTips = context.getResources().getString(R.string.permission_readphonestate);
            } else if (permission.equals(Manifest.permission.BLUETOOTH)) {
                permissionTips = context.getResources().getString(R.string.permission_bluetooth);
            } else if (permission.equals(Manifest.permission.BLUETOOTH_ADMIN)) {
                permissionTips = context.getResources().getString(R.string.permission_bluetooth);
            } else if (permission.equals(Manifest.permission.READ_CALENDAR)) {
                permissionTips = context.getResources().getString(R.string.permission_calendar);
            } else if (permission.equals(Manifest.permission.WRITE_CALENDAR)) {
                permissionTips = context.getResources().getString(R.string.permission_calendar);
            } else if (permission.equals(Manifest.permission.READ_CALL_LOG)) {
                permissionTips = context.getResources().getString(R.string.permission_readcalllog);
            }
        } catch (Exception ex) {
        }
        // Any exception while reading resources is swallowed, so the result is then the empty
        // string.
        return permissionTips;
    }
}
