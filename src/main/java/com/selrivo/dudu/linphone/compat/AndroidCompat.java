package com.selrivo.dudu.linphone.compat;

import android.app.Activity;
import android.media.AudioManager;

import org.linphone.mediastream.Version;

/**
 * Picks the per-version compat class at runtime, so API-specific classes are only used on OS
 * versions that have those APIs.
 */
public class AndroidCompat {
    /**
     * use the system compatibility methods
     *
     * @param activity Context
     */
    public static void hideNavigation(final Activity activity) {
        // Below 4.0 this does nothing.
        if (Version.sdkAboveOrEqual(Version.API14_ICE_CREAM_SANDWICH_40)) {
            // into if the OS is 4.0 or higher
            SystemUiCompat.hideNavigation(activity);
        }
    }

    /**
     * use the system compatibility methods
     *
     * @param activity Context
     */
    public static void showNavigation(final Activity activity) {
        if (Version.sdkAboveOrEqual(Version.API14_ICE_CREAM_SANDWICH_40)) {
            // into if the OS is 4.0 or higher
            SystemUiCompat.showNavigation(activity);
        }
    }

    /**
     * set the audio mode for the current OS version
     *
     * @param audio audio manager
     */
    public static void setAudioMode(final AudioManager audio) {
        // MODE_IN_COMMUNICATION exists from API 11; older versions leave the mode unchanged.
        if (Version.sdkAboveOrEqual(Version.API11_HONEYCOMB_30)) {
            AudioModeCompat.setAudioMode(audio);
        } else {
            LegacyAudioModeCompat.setAudioMode(audio);
        }
    }

    /**
     * @return SCO state broadcast action.
     */
    public static String getScoAction() {
        // Receivers must register for the value returned here, because the action name differs
        // below and above 4.0.
        if (Version.sdkAboveOrEqual(Version.API14_ICE_CREAM_SANDWICH_40)) {
            // into if the OS is 4.0 or higher
            return SystemUiCompat.getScoAction();
        } else {
            // into when under 4.0
            return LegacyScoCompat.getScoAction();
        }
    }
}
