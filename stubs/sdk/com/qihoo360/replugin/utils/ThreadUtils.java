// Stand-in for Qihoo360 RePlugin (ThreadUtils): runs a task on the main thread and waits for its
// result.
package com.qihoo360.replugin.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadUtils {

    private static Handler sMainHandler;

    /**
     * Runs callable on the main thread (at once when called there) and returns its result,
     * rethrowing what it threw. The wait is limited to timeoutMs; 0 or less waits as long as it
     * takes.
     */
    @SuppressWarnings("unchecked")
    public static <T> T syncToMainThread(final Callable<T> callable, int timeoutMs) throws Throwable {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return callable.call();
        }
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        final CountDownLatch latch = new CountDownLatch(1);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = callable.call();
                } catch (Throwable e) {
                    error[0] = e;
                }
                latch.countDown();
            }
        });
        if (timeoutMs > 0) {
            if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                throw new TimeoutException("main thread task took more than " + timeoutMs + " ms");
            }
        } else {
            latch.await();
        }
        if (error[0] != null) {
            throw error[0];
        }
        return (T) result[0];
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
