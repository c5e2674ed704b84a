/*
 * Runs quick speech recognition for a web page and sends each recognized text back as a Jmodel
 * holding a text map. The VoiceRecognize instance is created on first use and reused by later
 * handle calls. release stops it and drops it, so the next handle builds a new one bound to the
 * host activity current at that time.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 快速语音识别
 *
 */
public class VoiceRecognizeHandler extends BaseJsHandler {

    public VoiceRecognizeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    private VoiceRecognize recognizer;

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        // The listener is attached only when the recognizer is created, so repeated handle calls
        // do not add more listeners.
        if (null == recognizer) {
            recognizer = new VoiceRecognize(webView.getHostActivity());
            recognizer.setOnRecognizeListener(new VoiceRecognize.VoiceRecognizeListener() {

                @Override
                public void onRecognize(String text) {
                    sendResult(text);
                }
            });
        }
        recognizer.startRecognize();
    }

    /**
     * Each onRecognize call sends its own reply, shaped as a map with a single text entry inside
     * the Jmodel data.
     */
    private void sendResult(String text) {
        Jmodel jmodel = new Jmodel();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("text", text);
        jmodel.setData(dataMap);
        if (null != callback) {
            callback.callback(GsonUtils.toJson(jmodel));
        }
    }

    @Override
    public void release() {
        if (null != recognizer) {
            recognizer.stopRecognize();
            // Clearing the field lets a later handle call create a new recognizer.
            recognizer = null;
        }
    }

    @Override
    public boolean isBlocking() {
        // Defers to the base class, so these overrides keep the inherited blocking and reset
        // behaviour.
        return super.isBlocking();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
