/*
 * Application class that loads resource values before the base class's onCreate, then initializes
 * x.Ext and the APM service, and finally reads two manifest meta-data flags into static switches.
 * The switches are static, so any code can read them through the static getters. They hold their
 * defaults (debug on, crash log off) until onCreate has run. attachBaseContext installs MultiDex
 * before onCreate is called.
 */
package com.draveto.summer.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.galnovex.emm.core.YYApplication;
import com.galnovex.uap.apm.utils.ApmService;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.FileUtils;

import org.xutils.x;

public class YYSApplication extends YYApplication {

    public static final String WEB_CONTENTS_DEBUGGING_ENABLED = "webContentsDebuggingEnabled";
    public static final String SHOW_CRASH_LOG = "showCrashLog";

    /**
     * Starts as true and is only cleared when the meta-data value is exactly "false".
     */
    private static boolean debugIsAbled = true;
    private static boolean crashException = false;


    public static boolean isDebugIsAbled() {
        return debugIsAbled;
    }

    public static void setDebugIsAbled(boolean debugIsAbled) {
        YYSApplication.debugIsAbled = debugIsAbled;
    }

    public static boolean isCrashException() {
        return crashException;
    }

    public static void setCrashException(boolean crashException) {
        YYSApplication.crashException = crashException;
    }

    @Override
    public void onCreate() {
        // Runs ahead of super.onCreate, so resource values are already loaded when the base
        // class's onCreate executes.
        SummerRes.initResourceValue(this);
        super.onCreate();
        x.Ext.init(this);
        ApmService.getInstance(this).init(this);
        // Meta-data is read last, after every service above is initialized.
        setDebugIsAbled();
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
     * Flags only move one way: debug can be switched off and crash logging on, so calling this
     * again never restores the defaults. Any value other than exact lowercase "false", such as
     * "False", leaves debug on.
     */
    public void setDebugIsAbled() {
        if (FileUtils.getMetaDataValue(getApplicationContext(), WEB_CONTENTS_DEBUGGING_ENABLED).equals("false")) {
            this.setDebugIsAbled(false);
        }
        if (FileUtils.getMetaDataValue(getApplicationContext(), SHOW_CRASH_LOG).equals("true")) {
            this.setCrashException(true);
        }
    }
}
