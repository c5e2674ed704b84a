/*
 * Calls the view's onPoll right away and then every 60 seconds on a java.util.Timer thread, not
 * the main thread, until stopPolling cancels the timer.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import java.util.Timer;
import java.util.TimerTask;

public class TimerPresenter implements PollContract.Presenter {

    private PollContract.View2 view;
    private Timer timer;
    private TimerTask timerTask;

    public TimerPresenter(PollContract.View2 view) {
        this.view = view;
    }

    /**
     * 开始轮询
     */
    public void startPolling() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        // A fresh task each time because a TimerTask cannot be scheduled twice; after stopPolling
        // the next start also builds a new Timer.
        timerTask = new PollTask();
        // 每隔60秒执行
        timer.schedule(timerTask, 0, 1000 * 60);
    }

    /**
     * 结束轮询
     */
    public void stopPolling() {
        if (timer != null) {
            // 取消定时器
            timer.cancel();
            timer = null;
        }
    }

    private class PollTask extends TimerTask {

        @Override
        public void run() {
            view.onPoll();
        }
    }
}
