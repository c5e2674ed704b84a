package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.log.YYIMLogger;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues user ids for background loading. It drops repeat requests for an id within 30 seconds and
 * caps the queue at 100.
 */
public class LoadUserBuffer {

    private static final String TAG = "LoadUserBuffer";

    private final ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(100);
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    private static LoadUserBuffer instance;
    private Thread executeThread;
    private volatile boolean done = false;
    private final HashMap<String, Long> mLoadingMap = new HashMap<>();
    private final int TASK_VALID_TIME = 1000 * 30;
    public static final int MAX_USER_SIZE = 100;
    public static final int MAX_REQUEST_SIZE = 10;

    private LoadUserBuffer() {
        // A daemon thread, so it does not keep the process alive.
        executeThread = new Thread("MessageSendManage") {
            @Override
            public void run() {
                executeLoad(this);
            }
        };
        executeThread.setDaemon(true);
    }

    public synchronized static LoadUserBuffer getInstance() {
        if (instance == null) {
            instance = new LoadUserBuffer();
            instance.startUp();
        }
        return instance;
    }

    private void executeLoad(final Thread thread) {
        // The thread check lets an old worker thread exit if executeThread is ever replaced.
        while (!this.done && this.executeThread == thread) {
            String userId = nextUserId();
            if (!TextUtils.isEmpty(userId)) {
                // Ids stamped in mLoadingMap but no longer in the queue are taken and still
                // loading. For example, 15 stamped minus 3 queued gives 12, which is over 10, so
                // the worker waits.
                int requestSize = mLoadingMap.size() - queue.size() ;
                if (requestSize > MAX_REQUEST_SIZE) {
                    YYIMLogger.i(TAG, String.format("executeLoad, requestSize=%s, exceed MAX_REQUEST_SIZE=%s, try delay 200ms", requestSize, MAX_REQUEST_SIZE));

                    try {
                        // The wait is a single 200 ms back-off; the load still runs after it.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }

                YYIMProviderHandler.getInstance().getUserProvider().loadUser(userId);
            }
        }
    }

    /**
     * Stops the loop and drops the singleton. A worker blocked in take() only sees the flag after
     * the next id arrives.
     */
    public void shunDown() {
        this.done = true;
        instance = null;
    }

    /**
     * Blocks until an id is available, and returns null if interrupted or after shutdown.
     */
    private String nextUserId() {
        if (this.done) {
            return null;
        }
        String userId = null;
        try {
            userId = this.queue.take();
        } catch (InterruptedException e) {
            YYIMLogger.w(TAG, "nextUserId take error", e);
        }
        return userId;
    }

    private void startUp() {
        done = false;
        this.executeThread.start();
    }

    /**
     * Runs add on a separate single thread so callers never wait on the lock or the queue.
     */
    public void addAsync(final String userId) {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                add(userId);
            }
        });
    }

    /**
     * Returns false for an empty id, for an id added under 30 s ago, or when the queue already
     * holds 100 ids.
     */
    public boolean add(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        synchronized (mLoadingMap) {
            Long time = mLoadingMap.get(userId);
            if (time != null) {
                // Entries older than TASK_VALID_TIME (30 000 ms) are treated as stale, so the id
                // may be queued again.
                if (System.currentTimeMillis() - time < TASK_VALID_TIME) {
                    return false;
                }
            }
        }
        if (!queue.offer(userId)) {
            YYIMLogger.i(TAG, String.format("add, offer failed, max=%s", MAX_USER_SIZE));
            return false;
        }
        synchronized (mLoadingMap) {
            // Stamped only after a successful offer, so a rejected id can be retried at once.
            mLoadingMap.put(userId, System.currentTimeMillis());
            return true;
        }
    }

    /**
     * Clears the stamp so the id can be queued again before the 30 s window ends.
     */
    public void removeTask(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (mLoadingMap) {
            mLoadingMap.remove(userId);
        }
    }


}
