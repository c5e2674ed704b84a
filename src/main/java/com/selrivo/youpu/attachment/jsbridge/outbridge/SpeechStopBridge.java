/*
 * Stops the current speech synthesis at the page's request. It answers "1" with a message when the
 * view is null or nothing is being spoken. Only otherwise does it call stopSpeaking and answer "0"
 * with "success".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 停止合成
 */

public class SpeechStopBridge extends BaseJsHandler {

    public SpeechStopBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        if (bridgeContext == null){
            respond("1","上下文为空",null);
            return;
        }
        // Checking isSpeaking first lets the page tell "nothing to stop" apart from a real stop.
        if (!SpeechManager.getInstance().isSpeaking()){
            respond("1","没有合成",null);
            return;
        }

        SpeechManager.getInstance().stopSpeaking();
        respond("0","success",null);

    }

    @Override
    public void release() {

    }
}
