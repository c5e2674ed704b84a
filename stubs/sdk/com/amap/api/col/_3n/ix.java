// Stand-in for the AMap navigation SDK's error reporter (minified ix): logs what the SDK would
// upload.
package com.amap.api.col._3n;

import android.util.Log;

public class ix {
    public static void c(Throwable t, String className, String method) {
        Log.w("AMapNavi", className + "." + method, t);
    }
}
