/*
 * Reports whether the running Android API level is strictly above KitKat.
 */
package com.selrivo.youpu.manager;

import android.os.Build;

/**
 * 版本工具类
 */
public class VersionUtil {
	
	/**
	 * 当前版本是否高于kitkat
	 */
    public static boolean isApiAboveKitKat() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

}
