/*
 * Starts system apps through intents: contact insert and edit, the dialer, the SMS composer, and
 * app store details or search. It also checks whether a package is installed. Only call checks a
 * permission first. call, openAppStore and searchAppStore catch launch failures, while the contact
 * and SMS helpers let an exception from startActivity reach the caller.
 */
package com.galnovex.sns.im.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.sns.im.base.permission.PermissionsActivity;
import com.galnovex.sns.im.base.permission.PermissionsChecker;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.ArrayList;
import java.util.List;

public class SystemTool {

    private final static String TAG = "SystemTool";

    public static void addToPhoneRoster(Context context, String account) {
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtra("phone", account);
        context.startActivity(intent);
    }

    public static void editContract(Context context, String account) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/contact");
        intent.putExtra("phone", account);
        intent.putExtra("phone_type", 2);
        context.startActivity(intent);
    }

    public static void call(Context context, String account) {

        // If the permission is missing, PermissionsActivity starts with request code 1 and no dial
        // happens during this call. The context must be an Activity, or the cast throws
        // ClassCastException.
        if (new PermissionsChecker(context.getApplicationContext()).lacksPermissions(Manifest.permission.CALL_PHONE)) {
            PermissionsActivity.startActivityForResult((Activity) context, 1, Manifest.permission.CALL_PHONE);
        } else {
            // A second check through ActivityCompat returns silently when the permission is still
            // denied.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                // ACTION_DIAL opens the dialer with the number pre-filled. The user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + account));
                context.startActivity(intent);
            } catch (Exception e) {
                EsnLogger.e(TAG, e);
            }
        }
    }

    public static void sendMessage(Context context, String account, String message) {
        // The smsto URI sets the recipient, and sms_body pre-fills the text.
        Uri smsToUri = Uri.parse("smsto:" + account);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        mIntent.putExtra("sms_body", message);
        context.startActivity(mIntent);
    }
    /**
     * 检查包是否存在
     *
     * @param packageName
     * @return
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            PackageManager pManager = context.getPackageManager();
            // Flag 0 asks for basic package info only. The list holds only the packages the system
            // lets this app see. Any failure is logged and the method returns false.
            List<PackageInfo> pInfo = pManager.getInstalledPackages(0);
            List<String> pName = new ArrayList<>();
            if (pInfo != null) {
                for (int i = 0; i < pInfo.size(); i++) {
                    pName.add(pInfo.get(i).packageName);
                }
            }
            return pName.contains(packageName);
        } catch (Exception e) {
            YYIMLogger.e(TAG, "isAvilible error", e);
            return false;
        }

    }

    /**
     * 启动应用市场
     *
     * @param pkg
     */
    public static void openAppStore(Context context, String pkg) {
        String url = "market://details?id=" + pkg;
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(url));
        try {
            context.startActivity(mIntent);
        } catch (Exception e) {
            YYIMLogger.e(TAG, "openAppStore error", e);
        }
    }

    /**
     * 搜索应用市场
     *
     * @param pkg
     */
    public static void searchAppStore(Context context, String pkg) {
        // Runs a store search with pkg as the query. Launch failures are logged, as in
        // openAppStore.
        String url = "market://search?q=" + pkg;
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(url));
        try {
            context.startActivity(mIntent);
        } catch (Exception e) {
            YYIMLogger.e(TAG, "searchAppStore error", e);
        }
    }
}
