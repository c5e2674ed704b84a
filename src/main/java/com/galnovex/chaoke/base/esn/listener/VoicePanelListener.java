package com.galnovex.chaoke.base.esn.listener;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.view.VoicePanelView;

import java.io.IOException;

/**
 * 语音面板的按钮处理与录音计时，通过宿主的 Handler 驱动录音：
 * 录音键 空闲时发 16（开始录音），录音中发 33（停止录音、保留待试听或发送）；
 * 试听键 播放/暂停已录的文件；放弃（onCancleSend）发 23（取消录音）；发送键 发 32（obj 为录音文件路径），宿主在 9 上添加附件时（attachOnFileMessage）随后再发 9。
 * 宿主在录音真正开始后调用 startTimer，计时器每秒发一次 24（arg1 已录毫秒，arg2 进度 0-100），到最长时长时发 33。
 */
public class VoicePanelListener implements View.OnClickListener {

    private static final String TAG = "VoicePanelListener";

    public static final int MSG_START_RECORD = 16;
    public static final int MSG_UPDATE_TIME = 24;
    public static final int MSG_SEND_FILE = 32;
    public static final int MSG_STOP_RECORD = 33;
    public static final int MSG_RECORD_FILE = 9;
    public static final int MSG_CANCEL_RECORD = 23;
    /** 最长录音秒数 */
    public static final int MAX_SECONDS = 60;

    private final VoicePanelView voicePanel;
    private final Context context;
    private final Handler handler;

    /** 计时任务，宿主停止录音时从 Handler 中移除 */
    public Runnable runnable;
    /** 宿主的 32 只校验、录音文件消息 9 才添加附件（任务、日程表单） */
    public boolean attachOnFileMessage;

    private int time;
    private String recordPath;
    private MediaPlayer player;

    public VoicePanelListener(VoicePanelView voicePanel, Context context, Handler handler) {
        this.voicePanel = voicePanel;
        this.context = context;
        this.handler = handler;
    }

    /**
     * 已录秒数
     */
    public int getTime() {
        return time;
    }

    /**
     * 录音开始后开始计时，path 为录音文件
     */
    public void startTimer(Context context, String path) {
        this.recordPath = path;
        time = 0;
        voicePanel.setState(VoicePanelView.STATE.RECORDING);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                time++;
                Message.obtain(handler, MSG_UPDATE_TIME, time * 1000, time * 100 / MAX_SECONDS).sendToTarget();
                if (time >= MAX_SECONDS) {
                    handler.sendEmptyMessage(MSG_STOP_RECORD);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 放弃已录的语音，面板回到空闲；发 23 由宿主取消录音（停止录音机，录音文件消息 9 时删除文件）
     */
    public void onCancleSend() {
        handler.sendEmptyMessage(MSG_CANCEL_RECORD);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        stopPlay();
        time = 0;
        recordPath = null;
        voicePanel.setState(VoicePanelView.STATE.IDLE);
    }

    @Override
    public void onClick(View v) {
        if (v == voicePanel.getRecordBtn()) {
            if (voicePanel.getState() == VoicePanelView.STATE.RECORDING) {
                handler.sendEmptyMessage(MSG_STOP_RECORD);
            } else {
                stopPlay();
                handler.sendEmptyMessage(MSG_START_RECORD);
            }
        } else if (v == voicePanel.getPlayBtn()) {
            if (voicePanel.getState() == VoicePanelView.STATE.PLAYING) {
                stopPlay();
            } else {
                startPlay();
            }
        } else if (v == voicePanel.getSendBtn()) {
            stopPlay();
            Message.obtain(handler, MSG_SEND_FILE, recordPath).sendToTarget();
            if (attachOnFileMessage) {
                Message.obtain(handler, MSG_RECORD_FILE, recordPath).sendToTarget();
            }
        }
    }

    private void startPlay() {
        if (recordPath == null) {
            return;
        }
        stopPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(recordPath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            player.prepare();
            player.start();
            voicePanel.setState(VoicePanelView.STATE.PLAYING);
        } catch (IOException e) {
            EsnLogger.e(TAG, "play error, path=" + recordPath, e);
            stopPlay();
        }
    }

    private void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (voicePanel.getState() == VoicePanelView.STATE.PLAYING) {
            voicePanel.setState(VoicePanelView.STATE.PAUSE);
        }
    }
}
