package com.galnovex.chaoke.base.esn.util;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

/**
 * 全局 Application Context 持有者，在 Application 创建时 init。
 */
public class ContextUtils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Resources getResources() {
        return sApplication.getResources();
    }

    public static ContentResolver getContentResolver() {
        return sApplication.getContentResolver();
    }

    public static Object getSystemService(String name) {
        return sApplication.getSystemService(name);
    }

    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sApplication.startActivity(intent);
    }
}
