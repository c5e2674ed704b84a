package com.selrivo.dudu.linphone.compat;

import android.annotation.TargetApi;
import android.media.AudioManager;

/**
 * Audio Mode compatibility - below Android 3.0
 */
@TargetApi(5)
public class LegacyAudioModeCompat {
    /**
     * set the audio mode
     *
     * @param audio audio manager
     */
    public static void setAudioMode(final AudioManager audio) {
        // nothing to do on older versions
    }
}
