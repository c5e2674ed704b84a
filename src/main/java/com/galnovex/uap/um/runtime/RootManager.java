package com.galnovex.uap.um.runtime;

import java.io.File;

/**
 * Whether the device is rooted (an su binary is present).
 */
public class RootManager {

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
