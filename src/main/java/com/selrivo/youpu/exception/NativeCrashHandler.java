/*
 * Loads the crash_analysis native library once, when the class is first used, and declares its
 * native entry points.
 */
package com.selrivo.youpu.exception;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

public final class NativeCrashHandler {

    private static boolean loaded = false;

    private NativeCrashHandler() {

    }

    static {
        try {
            System.loadLibrary("crash_analysis");
            // Set only on success; a failed load is logged and swallowed, so native calls would
            // then throw UnsatisfiedLinkError.
            loaded = true;
        } catch (Throwable e) {
            EsnLogger.w("NativeCrashHandler", "Load library failed.");
        }
    }

    public static native void native_exception();

    private static native void native_init(String str);

    private static native void native_process(String str);

    private static native void native_unint();
}
