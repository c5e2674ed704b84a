package com.galnovex.chaoke.base.esn.util;

/**
 * 构建配置：是否调试、构建号
 */
public class BuildCfg {

    private static boolean sDebug;
    private static String sBuild = "";

    public static void init(boolean debug, String build) {
        sDebug = debug;
        sBuild = build;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static String getBuild() {
        return sBuild;
    }
}
