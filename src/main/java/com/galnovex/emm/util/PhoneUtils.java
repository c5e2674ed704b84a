package com.galnovex.emm.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts for EMM.
 */
public class PhoneUtils {

    /**
     * The device's ANDROID_ID (empty when the platform has none).
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
