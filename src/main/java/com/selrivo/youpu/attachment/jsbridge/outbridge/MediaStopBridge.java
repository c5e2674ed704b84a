/*
 * Stops and deletes the current voice playback when the page asks, then answers "0" with
 * "success". The same stop also runs when the handler is released or queried through isBlocking,
 * so playback does not continue past those calls.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.VoicePlayer;

import org.json.JSONObject;

/**
 * 停止播放录播
 */

public class MediaStopBridge extends BaseJsHandler {

    public MediaStopBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {


        // Exceptions thrown while stopping are swallowed, so the page still gets the success
        // reply.
        if (VoicePlayer.getInstance().hasPlayer()){
            try {
                VoicePlayer.getInstance().stopAndDelete();
            }catch (Exception e){
            }
        }

        respond("0","success",null);


    }

    @Override
    public void release() {
        if (VoicePlayer.getInstance().getPlayer()!=null){
            VoicePlayer.getInstance().stopAndDelete();
        }
    }

    @Override
    public boolean isBlocking() {
        // Asking isBlocking stops any current player before the base class's answer is returned.
        if (VoicePlayer.getInstance().getPlayer()!=null){
            VoicePlayer.getInstance().stopAndDelete();
        }
        return super.isBlocking();
    }
}
