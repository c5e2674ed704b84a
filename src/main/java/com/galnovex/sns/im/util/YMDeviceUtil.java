/*
 * Supplies device and app identity values for the chat layer. getDeviceId builds an identifier
 * once and stores it under "DEVICE_ID" in YYIMPreferenceConfig, so later calls and later runs
 * reuse it. buildDeviceId prefers the telephony device id and otherwise combines manufacturer,
 * model and system serial with the Android ID. The remaining methods read Build fields, the
 * package's version name and the screen size class.
 */
package com.galnovex.sns.im.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.log.YYIMLogger;

import java.lang.reflect.Method;

public class YMDeviceUtil {
    public static int getAppType() {
        return 1;
    }

    public static String getDeviceId() {
        String deviceId = YYIMPreferenceConfig.getInstance().getString("DEVICE_ID", "");

        // An empty stored value counts as not yet generated, so the id is rebuilt and saved again.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = buildDeviceId();

        YYIMPreferenceConfig.getInstance().setString("DEVICE_ID", deviceId);

        return deviceId;
    }

    private static String buildDeviceId() {
        StringBuilder sb = new StringBuilder();
        Context context = YYIMChat.getInstance().getAppContext();
        String imei = null;
        // Any exception from the telephony lookup, such as a missing phone-state permission, is
        // ignored, and the fallback below is used.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();

            if (!TextUtils.isEmpty(imei)) {
                // The telephony result is tagged with the prefix "imei" so it can be told apart
                // from the fallback form.
                sb = sb.append("imei");
                sb = sb.append(imei);
                return sb.toString();
            }
        } catch (Exception e) {
        }

        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String uniqueSerial = getUniqueSerialNumber();

        // StringBuilder writes a null serial or Android ID as the text "null", so the fallback id
        // still has a value.
        sb = sb.append(uniqueSerial).append(androidId);

        // Slashes are removed from the fallback form only, not from the telephony form.
        return sb.toString().replace("/", "");
    }

    public static String getUniqueSerialNumber() {
        String model = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        String serial = getSerialNumber();

        StringBuilder sb = new StringBuilder();

        String result = sb.append(manufacturer).append("-").append(model).append("-").append(serial).toString();

        return result;
    }

    public static String getSerialNumber() {
        String serial = null;

        try {
            // The system property is read through reflection; on any failure this returns null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    public static String getDeviceName() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.PRODUCT;
    }

    public static String getDeviceMode() {
        return android.os.Build.MODEL;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;

            // A missing or empty version name gives "", the same as when the package lookup
            // throws.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            YYIMLogger.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    public static boolean isPad(Context context)
    {
        if (context == null) {
           return false;
        }
        // Screens in the large or xlarge size class count as a pad; a null context gives false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
