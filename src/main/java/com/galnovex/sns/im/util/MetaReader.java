/*
 * Reads one string value from the app's manifest meta-data. A null context or an empty key throws
 * at once. Lookup failures are logged and give null.
 */
package com.galnovex.sns.im.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galnovex.sns.im.log.YYIMLogger;

public class MetaReader {

    private final static String TAG = "MetaReader";

    public static String readMetaData(Context context, String metaKey) {
        if (context == null) {
            throw new NullPointerException("context can't be null");
        }

        if (TextUtils.isEmpty(metaKey)) {
            throw new IllegalArgumentException("key can't be null or empty");
        }

        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. The NullPointerException that
            // follows is caught below, so the method returns null. getString also returns null for
            // a missing key or a non-string value.
            value = appInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            YYIMLogger.e(TAG, "packet name not found" + e);
        } catch (Exception e) {
            YYIMLogger.e(TAG, "read meta exception" + e);
        }

        return value;
    }

}
