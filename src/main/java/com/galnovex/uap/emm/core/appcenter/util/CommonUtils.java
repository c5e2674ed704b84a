package com.galnovex.uap.emm.core.appcenter.util;

import android.content.Context;

/**
 * Keys of the app centre.
 */
public class CommonUtils {

    /**
     * Key under which YYUDALoca keeps the path of the silently upgraded summer app of this host app.
     */
    public static String silentUpgradeKey(Context context) {
        return context.getPackageName() + "_silent_upgrade";
    }
}
