/*
 * Holds one process-wide JobManager that runs the draft box's send jobs, and ties it to
 * connectivity and to the draft table. configureJobManager must run first: it builds the manager
 * with a logging adapter and NetworkUtilImpl, then schedules a startup task that resets drafts and
 * starts the queue. NetworkUtilImpl passes connectivity broadcasts to the job library. Each
 * connectivity check also acts: online, it starts the queue; offline, it marks every running draft
 * as failed through a broadcast, a draft update and an EventBus event. removeJob reaches into the
 * manager's private queues by reflection to drop a job by id.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.path.android.jobqueue.JobHolder;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.JobQueue;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.network.NetworkEventProvider;
import com.path.android.jobqueue.network.NetworkUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.vo.Draft;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 草稿箱 发送任务管理器
 */
public class JobManagerWrapper {

    private final String TAG = "JobManagerWrapper";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile JobManagerWrapper instance = null;
    /**
     * Null until configureJobManager succeeds; the other methods use it.
     */
    private JobManager jobManager;

    private JobManagerWrapper() {
    }

    public static JobManagerWrapper getInstance() {
        if (instance == null) {
            synchronized (JobManagerWrapper.class) {
                if (instance == null) {
                    instance = new JobManagerWrapper();
                }
            }
        }
        return instance;
    }

    public void configureJobManager(Context context) {
        // The logger adapter sends library messages to logcat under "JOBS", formats them with
        // String.format, and always has debug output on. One to three consumer threads run jobs;
        // the load factor 10 and keep-alive 120 are passed to the library as they are.
        Configuration configuration = new Configuration.Builder(context)
                .customLogger(new com.path.android.jobqueue.log.CustomLogger() {
                    private final String TAG = "JOBS";

                    @Override
                    public void d(String text, Object... args) {
                        Log.d(TAG, String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e(TAG, String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e(TAG, String.format(text, args));
                    }

                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }
                })
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(10)
                .consumerKeepAlive(120)
                .networkUtil(new NetworkUtilImpl(context))
                .build();
        // A failure here is only logged, and jobManager stays null.
        try {
            jobManager = new JobManager(context, configuration);
        } catch (Exception e) {
            EsnLogger.e(TAG, e.getMessage(), e);
        }
        // The startup reset is scheduled only after the manager is assigned, because that task
        // calls start on it.
        onApplicationCreate();
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    /**
     * 删除草稿时把它还在队列里的发送任务一并移除。JobManager 1.1.2 没有公开的按 id 移除，
     * 这里取它的两个队列（持久、非持久），按 id 找到任务后移除。
     */
    public void removeJob(long jobId) {
        // The persistent queue is searched first, and the method returns on the first match, so a
        // job found there is never looked up in the non-persistent queue. An error reading one
        // queue's field is logged, and the loop moves on to the next queue.
        for (String queueField : new String[]{"persistentJobQueue", "nonPersistentJobQueue"}) {
            try {
                Field field = JobManager.class.getDeclaredField(queueField);
                field.setAccessible(true);
                JobQueue queue = (JobQueue) field.get(jobManager);
                // Locking on the queue object keeps the find and the remove together against other
                // code that locks the same queue.
                synchronized (queue) {
                    JobHolder holder = queue.findJobById(jobId);
                    if (holder != null) {
                        queue.remove(holder);
                        return;
                    }
                }
            } catch (Exception e) {
                EsnLogger.e(TAG, e.getMessage(), e);
            }
        }
    }

    private void stopRunningJob() {
        // Runs on the thread pool when a connectivity check reports offline.
        List<Draft> listRunning = DraftInfo.getRunningDraft();
        Draft draft;
        if (listRunning.size() > 0) {
            // Reports the network as lost to the manager before the drafts are failed.
            jobManager.onNetworkChange(false);
            for (int i = 0; i < listRunning.size(); i++) {
                draft = listRunning.get(i);
                Intent intent = new Intent();
                // For each running draft: listeners get a JOB_FAIL broadcast with the draft id and
                // type as "id" and "mode", the stored draft status is set to 1, and a
                // FailedFeedOrMemailEvent with its uuid, type and id is posted on EventBus.
                intent.setAction("android.intent.action.JOB_FAIL");
                intent.putExtra("id", draft.getId());
                intent.putExtra("mode", draft.getType());
                ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(intent);
                DraftInfo.updateDraft(draft.getId(), 1);
                EventBus.getDefault().post(new FailedFeedOrMemailEvent(draft.getUuid(), draft.getType(),
                        draft.getId()));
            }
        }
    }

    private void onApplicationCreate() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no signed-in user (id 0), nothing is reset and the queue is not started
                // here. A later connectivity check that finds a network can still start it.
                if (UserInfoManager.getInstance().getMuserId() == 0) {
                    return;
                }
                // Every draft stored with status 0 is moved to status 1 before the queue starts.
                // That is the same value stopRunningJob sets for the drafts it fails.
                DraftInfo.updateDraftStatus(1, "status =?",
                        new String[]{String.valueOf(0)});
                jobManager.start();
            }
        });
    }

    private class NetworkUtilImpl implements NetworkUtil, NetworkEventProvider {

        /**
         * Set through setListener; until it is set, connectivity broadcasts are ignored.
         */
        private NetworkEventProvider.Listener listener;

        public NetworkUtilImpl(Context context) {
            // Registered on the application context, so the receiver is not tied to the lifetime
            // of the Context passed in.
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (listener == null) {
                        return;
                    }
                    // Forwards the result of isConnected, which also triggers that method's start
                    // or stop side effects.
                    listener.onNetworkChange(isConnected(context));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        @Override
        public boolean isConnected(Context context) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A connection still being set up counts as connected.
            boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
            // Every call acts as well as answering: offline schedules stopRunningJob on the pool,
            // and online starts the manager if it has been built.
            if (!isConnected) {
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        stopRunningJob();
                    }
                });
            } else {
                if (jobManager != null) {
                    jobManager.start();
                }
            }
            return isConnected;
        }

        @Override
        public void setListener(NetworkEventProvider.Listener listener) {
            this.listener = listener;
        }
    }
}
