package com.galnovex.uap.apm.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Takes the APM switches from the application's meta-data (APM_COLECT, APM_COLECT_LOCATION) into
 * the APM preferences read by ResourceUtils.
 */
public class ColectApmInfo {

    public void getApmSetting(Application application) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = application.getPackageManager()
                .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        Bundle meta = info.metaData;
        if (meta == null) {
            return;
        }
        CacheDataBase cache = new CacheDataBase(application, ResourceUtils.CACHE_NAME);
        if (meta.containsKey("APM_COLECT")) {
            cache.keep(ResourceUtils.KEY_COLECT, String.valueOf(meta.getBoolean("APM_COLECT")));
        }
        if (meta.containsKey("APM_COLECT_LOCATION")) {
            cache.keep(ResourceUtils.KEY_COLECT_LOCATION, String.valueOf(meta.getBoolean("APM_COLECT_LOCATION")));
        }
    }
}
