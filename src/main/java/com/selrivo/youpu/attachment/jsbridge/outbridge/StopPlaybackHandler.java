/*
 * Pauses the shared VoicePlayer singleton when the page asks and reports the outcome. release and
 * isBlocking both stop and delete the player whenever one exists. As a result, asking this handler
 * whether it blocks also ends any playback before the base class's answer is returned.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.VoicePlayer;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 暂停当前播放
 */
public class StopPlaybackHandler extends BaseJsHandler {
    public StopPlaybackHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject params) {

        // With no player the page gets "1". If pause throws, the page also gets "1"; only a
        // completed pause is reported as "0" success.
        if (VoicePlayer.getInstance().hasPlayer()) {
            try {
                VoicePlayer.getInstance().pause();
                respond("0", "success", null);
            } catch (Exception e) {
                respond("1", "", null);
            }
        } else {
            respond("1", "", null);
        }

    }

    @Override
    public void release() {
        // Checked so that stopAndDelete runs only when a player object exists.
        if (VoicePlayer.getInstance().getPlayer() != null) {
            VoicePlayer.getInstance().stopAndDelete();
        }
    }

    @Override
    public boolean isBlocking() {
        // Every isBlocking call stops and deletes the current player as a side effect. The answer
        // itself is left unchanged from the base class.
        if (VoicePlayer.getInstance().getPlayer() != null) {
            VoicePlayer.getInstance().stopAndDelete();
        }
        return super.isBlocking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
