/*
 * Receives wakeup engine callbacks and turns the recognition text that follows a wakeup into a
 * growing string for a RecognitionCallback. onResult records which keyword fired and schedules
 * wakeup to resume, and onBeginOfSpeech resets the buffer. onEvent appends each recognition chunk,
 * cutting the leading wakeup keyword so that mostly the text after it remains. The buffer and
 * keyword index are shared between these callbacks, so onBeginOfSpeech must run before onEvent for
 * the buffer to exist.
 */
package com.galnovex.ai.xiaoyoulibrary.speech2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeupResultListener implements WakeuperListener {
    private RecognitionCallback callback;
    private Activity activity;
    /**
     * Recognized text for one session, recreated in onBeginOfSpeech.
     */
    private StringBuffer resultBuffer;
    private String[] keywords;
    /**
     * Index into keywords of the last wakeup word, read from the result JSON. An index past the
     * end of the array leaves no keyword to strip.
     */
    private int wakeupIndex = 0;

    WakeupResultListener(Activity activity, String[] keywords) {
        this.activity = activity;
        this.keywords = keywords;
    }

    public void setCallback(RecognitionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBeginOfSpeech() {
        resultBuffer = new StringBuffer();
        if (callback != null) {
            callback.onSpeechBegin();
        }
    }

    @Override
    public void onResult(WakeuperResult result) {
        // If the result is not valid JSON, the error is printed, the index keeps its previous
        // value and the callback is skipped; the resume is still scheduled.
        String resultString = result.getResultString();
        try {
            JSONObject jsonObj = new JSONObject(resultString);
            wakeupIndex = jsonObj.optInt("");
            if (callback != null) {
                callback.onWakeupJson(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // After 5 seconds a background thread posts resumeWakeup to the UI thread. resumeWakeup
        // checks isListening, so an engine that was already restarted is left alone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SpeechManager.getInstance().resumeWakeup();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onError(SpeechError speechError) {
        if (callback != null) {
            callback.onErrorOccurred(speechError);
        }
    }

    @Override
    public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        // 22001: event carrying the recognition result under "rec_result"
        if (isLast == 1) {
            // Final chunk. The text has punctuation and whitespace removed, and if it is a
            // successful first chunk, the keyword prefix is cut: keyword "ab" with text "abcd"
            // gives "cd", while text no longer than the keyword adds nothing. Otherwise the text,
            // including the no-match message on code 0, is appended whole.
            if (22001 == eventType) {
                RecognizerResult resultData = (RecognizerResult)obj.get("rec_result");
                JSONObject jsonObject = ResultParser.parseResult(resultData.getResultString());
                int code = jsonObject.optInt("code");
                String result =  ResultParser.stripPunctuation(jsonObject.optString("result"));
                if (code == 1 && resultBuffer.length() == 0 && this.keywords != null) {
                    String keywast = "";
                    if (wakeupIndex < keywords.length) { keywast = keywords[wakeupIndex]; }
                    if (result.length() > keywast.length()) {
                        result = result.substring(keywast.length());
                        resultBuffer.append(result);
                    }
                } else {
                    resultBuffer.append(result);
                }
                // The callback receives the whole accumulated buffer, not just this chunk.
                if (callback != null) {
                    callback.onPartialResult(code, resultBuffer.toString());
                }
            }
            // Wakeup is resumed after every final event, whatever its type.
            SpeechManager.getInstance().resumeWakeup();
        } else if (22001 == eventType) {
            RecognizerResult resultData = (RecognizerResult)obj.get("rec_result");
            JSONObject jsonObject = ResultParser.parseResult(resultData.getResultString());
            int code = jsonObject.optInt("code");
            String result =  ResultParser.stripPunctuation(jsonObject.optString("result"));
            if (code == 1 && this.keywords != null) {
                String keywast = "";
                if (wakeupIndex < keywords.length) { keywast = keywords[wakeupIndex]; }
                if (result.length() > keywast.length()) {
                    result = result.substring(keywast.length());
                } else {
                    return;
                }
            }
            resultBuffer.append(result);
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        Log.d("Wakeuper_VolumeChanged", volume + "");
    }
}
