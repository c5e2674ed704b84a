// Stand-in for the iFlytek MSC speech SDK: dictation. Audio is taken (startListening, writeAudio,
// stopListening), but there is no iFlytek cloud to send it to: when the audio ends the listener
// hears onEndOfSpeech and then onError(ERROR_NO_NETWORK), as on a device without the service.
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;

public class SpeechRecognizer extends SpeechEngine {

    private static SpeechRecognizer recognizer;

    private RecognizerListener listener;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public int startListening(RecognizerListener listener) {
        if (this.listener != null) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        this.listener = listener;
        audio.reset();
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listener != null;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (listener == null) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        audio.write(buffer, offset, length);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        handler.post(() -> {
            l.onEndOfSpeech();
            l.onError(noNetwork());
        });
    }

    public void cancel() {
        listener = null;
        audio.reset();
    }

    public boolean destroy() {
        cancel();
        if (recognizer == this) {
            recognizer = null;
        }
        return true;
    }
}
