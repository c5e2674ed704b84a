// Stand-in for the iFlytek MSC speech SDK: dictation. Audio is taken (startListening, writeAudio,
// stopListening), but there is no iFlytek cloud to send it to: when the audio ends the listener
// hears onEndOfSpeech and then onError(ERROR_NO_NETWORK), as on a device without the service.
// What the microphone hears is the system property iflytek.heard, set by a run (-D) or a test:
// listening from the microphone (audio_source other than -1) then ends with it as the last result,
// in the SDK's JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}), and the property is used up.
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
        final String heard = System.getProperty("iflytek.heard");
        if (heard != null && !"-1".equals(params.get("audio_source"))) {
            System.clearProperty("iflytek.heard");
            handler.post(() -> {
                if (this.listener != listener) {
                    return;
                }
                this.listener = null;
                listener.onVolumeChanged(10, new byte[0]);
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(result(heard)), true);
            });
        }
        return ErrorCode.SUCCESS;
    }

    /** The SDK's JSON result of one sentence: one word for the whole text. */
    static String result(String text) {
        return "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0.0,\"w\":\""
                + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}]}";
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
