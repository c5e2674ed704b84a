/*
 * Callback interface the wakeup listener uses to report speech start, accumulated text with a
 * result code, errors and the raw wakeup JSON.
 */
package com.galnovex.ai.xiaoyoulibrary.speech2;

import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

public interface RecognitionCallback {


    void onSpeechBegin();
    void onPartialResult(int code ,String text);
    void onErrorOccurred(SpeechError error);
    void onWakeupJson(JSONObject jsonObject);
}
