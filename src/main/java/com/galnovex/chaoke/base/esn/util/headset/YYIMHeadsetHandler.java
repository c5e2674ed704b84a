package com.galnovex.chaoke.base.esn.util.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.galnovex.chaoke.base.esn.util.ContextUtils;

/**
 * 语音播放时监听耳机插拔：插入耳机走听筒/耳机通道，拔出恢复外放
 */
public class YYIMHeadsetHandler {

    private static final YYIMHeadsetHandler instance = new YYIMHeadsetHandler();

    private HeadsetPlugReceiver receiver;

    public static YYIMHeadsetHandler getInstance() {
        return instance;
    }

    public synchronized void registerHeadsetPlugListener() {
        if (receiver != null) {
            return;
        }
        receiver = new HeadsetPlugReceiver();
        ContextUtils.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public synchronized void unRegisterHeadsetPlugListener() {
        if (receiver == null) {
            return;
        }
        try {
            ContextUtils.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        receiver = null;
    }

    private static class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am == null || !intent.hasExtra("state")) {
                return;
            }
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            am.setSpeakerphoneOn(!plugged);
            am.setMode(plugged ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
    }
}
