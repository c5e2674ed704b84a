/*
 * Debug variant of the application class. It loads resource values before the base onCreate,
 * initializes x.Ext and installs MultiDex in attachBaseContext, but does not start the APM
 * service. Its onCreate never calls setDebugIsAbled(), so its static flags keep their defaults
 * (debug on, crash log off) unless that method or the static setters are called. These flags are
 * separate statics from YYSApplication's, though the same meta-data key names are read.
 */
package com.draveto.summer.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.galnovex.emm.core.YYApplication;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.FileUtils;

import org.xutils.x;

public class YYSDebugApplication extends YYApplication {


    private static boolean debugIsAbled = true;
    private static boolean crashException = false;


    public static boolean isDebugIsAbled() {
        return debugIsAbled;
    }

    public static void setDebugIsAbled(boolean debugIsAbled) {
        YYSDebugApplication.debugIsAbled = debugIsAbled;
    }

    public static boolean isCrashException() {
        return crashException;
    }

    public static void setCrashException(boolean crashException) {
        YYSDebugApplication.crashException = crashException;
    }

    @Override
    public void onCreate() {
        SummerRes.initResourceValue(this);
        super.onCreate();
        x.Ext.init(this);
    }

    public static boolean getDebug(){
        return debugIsAbled;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 方法数超过65535时的处理
        MultiDex.install(this);
    }

    /**
     * Same one-way rules as the release class: only an exact "false" disables debug, and only an
     * exact "true" enables crash logging.
     */
    public void setDebugIsAbled() {
        if (FileUtils.getMetaDataValue(getApplicationContext(), YYSApplication.WEB_CONTENTS_DEBUGGING_ENABLED).equals("false")) {
            this.setDebugIsAbled(false);
        }
        if (FileUtils.getMetaDataValue(getApplicationContext(), YYSApplication.SHOW_CRASH_LOG).equals("true")) {
            this.setCrashException(true);
        }
    }
}
