package com.draveto.summer.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 识别厂商系统：小米 MIUI（sys_miui）、华为 EMUI（sys_emui）、魅族 Flyme（sys_flyme），其余为 sys_other
 */
public class SystemUtils {

    public static String getSystem() {
        if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
            return "sys_miui";
        }
        if (!TextUtils.isEmpty(getProperty("ro.build.version.emui"))) {
            return "sys_emui";
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return "sys_flyme";
        }
        return "sys_other";
    }

    private static String getProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
