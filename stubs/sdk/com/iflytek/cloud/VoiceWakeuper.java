// Stand-in for the iFlytek MSC speech SDK: wake-word listening. The wake-word engine and its
// licensed resource are not present, so listening starts (isListening is true until stopped) but
// never hears a wake word.
package com.iflytek.cloud;

import android.content.Context;

public class VoiceWakeuper extends SpeechEngine {

    private static VoiceWakeuper wakeuper;

    private WakeuperListener listener;

    private VoiceWakeuper() {
    }

    public static synchronized VoiceWakeuper createWakeuper(Context context, final InitListener initListener) {
        wakeuper = new VoiceWakeuper();
        if (initListener != null) {
            wakeuper.handler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
        return wakeuper;
    }

    public static VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    public int startListening(WakeuperListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        listener = null;
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        cancel();
        if (wakeuper == this) {
            wakeuper = null;
        }
        return true;
    }
}
