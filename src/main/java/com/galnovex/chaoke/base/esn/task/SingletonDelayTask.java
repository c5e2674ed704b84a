package com.galnovex.chaoke.base.esn.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 全局唯一的延时任务：startTask 重新开始计时（取消上一次），到时回调监听器。
 * 监听器在 startTask 之后设置也有效，回调时读取当时的监听器。
 */
public class SingletonDelayTask {

    private static volatile SingletonDelayTask instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskListener taskListener;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (taskListener != null) {
                taskListener.onTimeTaskEnded();
            }
        }
    };

    private SingletonDelayTask() {
    }

    public static SingletonDelayTask getInstance() {
        if (instance == null) {
            synchronized (SingletonDelayTask.class) {
                if (instance == null) {
                    instance = new SingletonDelayTask();
                }
            }
        }
        return instance;
    }

    public void startTask(long delayMillis) {
        handler.removeCallbacks(endRunnable);
        handler.postDelayed(endRunnable, delayMillis);
    }

    public void cancelTask() {
        handler.removeCallbacks(endRunnable);
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public interface TaskListener {
        void onTimeTaskEnded();
    }
}
