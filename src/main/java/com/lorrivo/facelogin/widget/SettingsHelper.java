package com.lorrivo.facelogin.widget;

import android.content.Context;

/**
 * Face detection settings kept in prefs.
 */
public final class SettingsHelper {
    private static final String PREFS = "face_settings";
    private static final String KEY_MIN_FACE_SIZE = "min_face_size";

    private SettingsHelper() {
    }

    /** Smallest face (px) the tracker looks for; 0 when never set. */
    public static int getMinFaceSize(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_MIN_FACE_SIZE, 0);
    }

    public static void setMinFaceSize(Context context, int size) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_MIN_FACE_SIZE, size).apply();
    }
}
