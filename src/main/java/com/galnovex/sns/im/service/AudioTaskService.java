package com.galnovex.sns.im.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * 在工作线程执行语音任务（由 AudioTaskCreator 发起，交 AudioTaskHandler 处理）.
 */
public class AudioTaskService extends IntentService {

    private final AudioTaskHandler handler = new AudioTaskHandler();

    public AudioTaskService() {
        super("AudioTaskService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        handler.handleIntent(intent);
    }
}
