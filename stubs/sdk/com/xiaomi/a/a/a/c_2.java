// Stand-in for the Xiaomi MiPush SDK (minified logger): a(throwable) logs an error, c(message) a warning.
package com.xiaomi.a.a.a;

import android.util.Log;

public class c_2 {

    private static final String TAG = "MiPush";

    public static void a(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void c(String message) {
        Log.w(TAG, message);
    }
}
