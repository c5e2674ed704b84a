// Stand-in for the iFlytek MSC speech SDK: text to speech. There is no iFlytek cloud to synthesize
// with, so a request ends at once with onCompleted(ERROR_NO_NETWORK), as on a device without it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer extends SpeechEngine {

    private static SpeechSynthesizer synthesizer;

    private SynthesizerListener listener;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.handler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        this.listener = listener;
        handler.post(() -> {
            if (this.listener == listener) {
                this.listener = null;
                if (listener != null) {
                    listener.onCompleted(noNetwork());
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return listener != null;
    }

    public void stopSpeaking() {
        listener = null;
    }

    public boolean destroy() {
        stopSpeaking();
        if (synthesizer == this) {
            synthesizer = null;
        }
        return true;
    }
}
