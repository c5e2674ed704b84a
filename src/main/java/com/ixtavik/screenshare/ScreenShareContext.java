/*
 * Binder returned by ScreenShareService that owns a worker HandlerThread. start creates the thread
 * and its handler, then queues message 1. On the worker, message 1 pushes the stored Confhelper
 * settings into the BJCastSender singleton. sendMessage silently drops messages when no handler
 * exists, which is before start or after stop. stop quits the looper, waits for the thread and
 * clears both fields so a later start builds new ones.
 */
package com.ixtavik.screenshare;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.ixtavik.project.sender.BJCastSender;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

public class ScreenShareContext extends Binder {
    public Context context;
    private HandlerThread thread;

    public ScreenShareContext(Context context) {
        this.context = context;
    }

    public void sendMessage(Message message) {
        // Copying the field into a local means a stop that clears the field between the check and
        // the send cannot cause a null dereference here.
        ContextHandler ssHandler = this.handler;
        if (null == ssHandler) {
            return;
        }
        try {
            ssHandler.sendMessage(message);
        } catch (Exception e) {
            EsnLogger.e("ScreenShareContext", "ScreenShareContext_thread" + " postMessage failed");
        }
    }

    boolean start() {
        thread = new HandlerThread("ScreenShareContext_thread");
        thread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler can be
        // built right away.
        Looper looper = thread.getLooper();
        handler = new ScreenShareContext.ContextHandler(looper, this);
        Message message = handler.obtainMessage();
        // 1：在工作线程中应用投屏配置
        message.what = 1;
        sendMessage(message);
        return true;
    }

    public void stop() {
        if (null == thread) {
            return;
        }
        // quit discards messages still queued, so a config message not yet handled is dropped.
        thread.quit();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        thread = null;
        handler = null;
    }

    private void applyConfig() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.getString(Confhelper.getInstance().getBitrateValue(), "2M");
        // Runs on the worker thread. Each setter takes its value from Confhelper's typed getters.
        BJCastSender.getInstance().setConfBitrate(Confhelper.getInstance().getBitrate());
        BJCastSender.getInstance().setResolution(Confhelper.getInstance().getResolution());
        BJCastSender.getInstance().setTranType(Confhelper.getInstance().getTranType());
        BJCastSender.getInstance().setPlayerMode(Confhelper.getInstance().getPlayMode());
    }

    private ContextHandler handler;

    /**
     * The nested class is static and keeps an explicit reference to its ScreenShareContext.
     */
    private static class ContextHandler extends Handler {
        private ScreenShareContext shareContext;

        public ContextHandler(Looper looper, ScreenShareContext context) {
            super(looper);
            this.shareContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Code 1 is the only code handled; any other code is ignored.
                    shareContext.applyConfig();
                    break;
                default:
                    break;
            }
        }
    }
}
