/*
 * Starts speech recognition through SpeechManager and adapts the iFlytek RecognizerListener events
 * to the app's SpeechCallback. A single shared instance owns a text buffer and a map, both reset
 * when speech begins, into which ResultParser folds each result chunk. The callback hears begin,
 * volume and end events as they arrive, but result text only once the last chunk is in. Parse
 * failures and empty text both come back through onError with code 0.
 */
package com.galnovex.ai.xiaoyoulibrary.speech;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.galnovex.ai.xiaoyoulibrary.speech2.ResultParser;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 科大讯飞语音识别
 */
public class SpeechRecognizerHelper {
    /**
     * Created on the first getInstance call; because there is one instance, the buffer and map
     * below are shared by every listener it creates.
     */
    public static SpeechRecognizerHelper instance;
    /**
     * Null until onBeginOfSpeech makes a fresh buffer; passed to ResultParser.appendResult for
     * chunks without a pgs value.
     */
    private StringBuffer resultBuffer = null;
    private HashMap<String, String> resultMap = new HashMap<>();

    public static SpeechRecognizerHelper getInstance() {
        if (instance == null)
            instance = new SpeechRecognizerHelper();
        return instance;
    }

    /**
     * Description 开始监听
     */
    public void startListening(Context context, SpeechCallback speechCallback) {
        // Each call wraps the caller's callback in a new SpeechListener; "3000" and "1000" are
        // passed to SpeechManager as they stand.
        SpeechManager.getInstance().startRecognition(context, "3000", "1000", new SpeechListener(speechCallback));
    }

    class SpeechListener implements RecognizerListener {

        private SpeechCallback callback;

        public SpeechListener(SpeechCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onVolumeChanged(int valve, byte[] bytes) {
            if (callback != null)
                callback.onVolumeChanged(valve, bytes);
        }

        @Override
        public void onBeginOfSpeech() {
            // 清空识别缓存
            resultBuffer = new StringBuffer();
            // Clearing drops parts left from the previous utterance, and the null branch ensures
            // mergeResults always receives a map.
            if (resultMap != null)
                resultMap.clear();
            else
                resultMap = new HashMap<>();
            if (callback != null)
                callback.onBegin();
        }

        @Override
        public void onEndOfSpeech() {
            if (callback != null)
                callback.onEnd();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Extracts this chunk's text, then parses the same raw string as JSON to read sn, pgs
            // and rg; optString yields "" for any that are missing.
            String currResultPart = ResultParser.extractText(recognizerResult.getResultString());
            try {
                JSONObject json = new JSONObject(recognizerResult.getResultString());
                String sn = json.optString("sn");
                String pgs = json.optString("pgs");
                String rg = json.optString("rg");
                String post;
                // An empty pgs sends the chunk down the buffer path; otherwise it is merged
                // through the map using rg, pgs and sn, and either call's return value becomes
                // post.
                if (TextUtils.isEmpty(pgs)) {
                    // 普通的识别结果
                    post = ResultParser.appendResult(recognizerResult, resultBuffer, currResultPart);
                } else {
                    post = ResultParser.mergeResults(recognizerResult, resultMap, currResultPart, rg, pgs, sn);
                }
                // Chunks before the last report nothing to the callback; the last one yields
                // onResult with non-empty text, or onError with code 0 when the text is empty.
                if (isLast) {
                    if (!TextUtils.isEmpty(post)) {
                        callback.onResult(post);
                    } else {
                        callback.onError(0, "文本为空");
                    }
                }
            } catch (JSONException e) {
                // A result string that is not valid JSON is reported as error code 0 instead of
                // being silently dropped.
                callback.onError(0, "解析出错");
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (callback != null) {
                // Passes the SDK's own error code and description through unchanged.
                callback.onError(speechError.getErrorCode(), speechError.getErrorDescription());
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    }
}
