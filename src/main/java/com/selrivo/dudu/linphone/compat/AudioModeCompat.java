package com.selrivo.dudu.linphone.compat;

import android.annotation.TargetApi;
import android.media.AudioManager;

/**
 * Audio Mode compatibility - Android 3.0 or higher
 */
@TargetApi(11)
public class AudioModeCompat {
    /**
     * switch the audio mode to in-communication
     *
     * @param audio audio manager
     */
    public static void setAudioMode(final AudioManager audio) {
        // Skips setMode when the mode is already in-communication, so repeated calls change
        // nothing.
        if (audio.getMode() == AudioManager.MODE_IN_COMMUNICATION) return;
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
}
