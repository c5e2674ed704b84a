package com.selrivo.dudu.linphone.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.AudioManager;
import android.view.View;

/**
 * Android system bar compatibility - Android 4.0 or higher
 */
@TargetApi(14)
public class SystemUiCompat {
    /**
     * hide the system bar
     *
     * @param activity Context
     */
    public static void hideNavigation(final Activity activity) {
        // Replaces every system UI flag with only the hide-navigation flag.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    /**
     * show the system bar
     *
     * @param activity Context
     */
    public static void showNavigation(final Activity activity) {
        // Setting the visible value clears all system UI flags, not only the navigation one.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

    }

    /**
     * @return SCO state broadcast action.
     */
    public static String getScoAction() {
        // The API 14 SCO action; AndroidCompat returns it from 4.0 on.
        return AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED;
    }
}
