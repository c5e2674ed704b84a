package com.galnovex.sns.im.ui.zxing;

import android.os.Handler;
import android.os.Looper;

import com.galnovex.sns.im.activity.CaptureActivity;
import com.google.zxing.DecodeHintType;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Background thread that decodes preview frames; its handler is ready once getHandler returns.
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        this.hints = hints;
    }

    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
