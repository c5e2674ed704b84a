package com.selrivo.dudu.linphone.compat;

import android.annotation.TargetApi;
import android.media.AudioManager;

/**
 * SCO compatibility action - below Android 4.0
 */
@TargetApi(8)
public class LegacyScoCompat {
    /**
     * @return SCO state broadcast action.
     */
    public static String getScoAction() {
        // Pre-4.0 name of the SCO state broadcast; AndroidCompat returns it only below API 14.
        return AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED;
    }
}
