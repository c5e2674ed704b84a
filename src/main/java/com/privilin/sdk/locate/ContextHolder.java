package com.privilin.sdk.locate;

import android.content.Context;

/**
 * The application context the scanner works with, set by BeaconScanner.setContext.
 */
final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    static Context get() {
        return context;
    }
}
