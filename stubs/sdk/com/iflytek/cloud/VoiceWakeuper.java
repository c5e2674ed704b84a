// Stand-in for the iFlytek MSC speech SDK: wake-word listening. The wake-word engine and its
// licensed resource are not present, so listening starts (isListening is true until stopped) but
// hears no wake word of its own. What the microphone hears is the system property iflytek.wakeup,
// set by a run (-D) or a test, taken as the first wake word (id 0) said, then the rest of the
// sentence: listening reports the wake-up (onResult, {"sst":"wakeup","id":0,...}), and then, as in
// the SDK's one-shot mode, the whole sentence as the event 22001 with isLast 1 and its
// recognition result (the dictation JSON) under "rec_result"; the property is used up.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;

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
        final String heard = System.getProperty("iflytek.wakeup");
        if (heard != null) {
            System.clearProperty("iflytek.wakeup");
            handler.post(() -> {
                if (this.listener != listener) {
                    return;
                }
                listener.onResult(new WakeuperResult("{\"sst\":\"wakeup\",\"id\":0,\"score\":1500,\"bos\":0,\"eos\":0}"));
                Bundle bundle = new Bundle();
                bundle.putSerializable("rec_result", new RecognizerResult(SpeechRecognizer.result(heard)));
                listener.onEvent(22001, 1, 0, bundle);
            });
        }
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
