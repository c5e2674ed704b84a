// Stand-in for the Mp3Recorder audio library (com.media.audio): the recorder of
// com.media.audio.record.mp3.Mp3Recorder with a length limit and a stop that finishes the file; a
// canceled stop leaves the saved file to its caller, and the YYIMCallBack hears it (or an error), also
// when the stop comes after the limit has stopped the recording.
package com.media.audio.recorder.mp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.media.audio.record.mp3.Mp3Recorder;

import java.io.File;

public class AudioRecorder extends Mp3Recorder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable stopAtLimit = this::stopRecording;
    private long maxDuration;

    public AudioRecorder(String filePath, int sampleRate) {
        super(filePath, sampleRate);
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    @Override
    public void start() {
        super.start();
        if (maxDuration > 0) {
            mainHandler.postDelayed(stopAtLimit, maxDuration);
        }
    }

    public void stopRecording(final boolean canceled, final YYIMCallBack callBack) {
        mainHandler.removeCallbacks(stopAtLimit);
        if (!isRecording()) { // stopped at its limit (or never started): answered as the stop's messages would be
            if (callBack != null && !new File(getFilePath()).exists()) {
                callBack.onError(-1, "audio record error");
            } else if (callBack != null && canceled) {
                callBack.onSuccess(getFilePath());
            }
            return;
        }
        setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REC_SAVED && canceled) {
                    if (callBack != null) {
                        callBack.onSuccess(getFilePath());
                    }
                } else if (msg.what == MSG_ERROR_AUDIO_RECORD && callBack != null) {
                    callBack.onError(-1, "audio record error");
                }
            }
        });
        stopRecording();
    }
}
