/*
 * Runs a process-wide one-second countdown on a Handler and reports each remaining value and the
 * end to a single listener. start posts the ticker, which reposts itself while more than one
 * second remains, and stop removes it; running blocks a second start while a countdown is in
 * progress.
 */
package com.selrivo.youpu.countdown;

import android.os.Handler;

/**
 * 倒计时
 */
public class CountDownManager {

    private static volatile CountDownManager instance;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance, and listener calls happen on that thread.
     */
    private Handler handler = new Handler();

    private CountDownListener listener;

    private int remaining;

    private boolean running;


    private CountDownManager() {
    }

    public static CountDownManager getInstance() {
        if (instance == null) {
            synchronized (CountDownManager.class) {
                instance = new CountDownManager();
            }
        }
        return instance;
    }

    /**
     * Runs one second after start and then every second. For example, start(3) ticks 3, 2 and 1, then
     * finishes and sets remaining to -1.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (remaining > 1) {
                running = true;
                handler.postDelayed(this, 1000);
                remaining--;
                if (null != listener) {
                    listener.onTick(remaining);
                }
            } else {
                remaining = -1;
                handler.removeCallbacks(ticker);
                running = false;
                if (null != listener) {
                    listener.onFinish();
                }
            }
        }
    };

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭倒计时
     */
    public void stop() {
        // Leaves remaining at its current value and calls neither onTick nor onFinish; a later
        // start begins again from the duration it is given.
        this.running = false;
        handler.removeCallbacks(ticker);
    }

    /**
     * 是否正在倒计时
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 获取剩余时长
     */
    public int getRemaining() {
        return remaining;
    }

    /**
     * 开始倒计时
     */
    public void start(int duration) {
        if (this.running) {
            return;
        }
        this.remaining = duration;
        // A duration of zero or less finishes at once: onFinish fires, onTick never does, and
        // remaining keeps the given value.
        if (duration > 0) {
            if (null != listener) {
                listener.onTick(duration);
            }
            this.running = true;
            handler.postDelayed(ticker, 1000);
        } else {
            this.running = false;
            if (null != listener) {
                listener.onFinish();
            }
        }

    }

    public interface CountDownListener {
        void onFinish();

        void onTick(int remaining);
    }
}
