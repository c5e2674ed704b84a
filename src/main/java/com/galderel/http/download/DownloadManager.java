package com.galderel.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.ProgressListener;
import com.galderel.http.upload.progress.Collectable;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Runs FileDownloadTasks on a thread pool, keyed by task id and url. A paused task stays known
 * until it is resumed, cancelled or deleted; a finished one is forgotten. Items (Collectable) are
 * bound to the id of the task whose progress they show.
 */
public class DownloadManager {
    private static volatile DownloadManager instance;

    private final Context context;
    private final Map<String, FileDownloadTask> tasks = new ConcurrentHashMap<>();
    private final Map<String, Executor> executors = new ConcurrentHashMap<>();
    private final Set<String> pausedKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * key is the id of an item, value is the id of the task it shows
     */
    private final Map<Integer, String> itemIdMap = Collections.synchronizedMap(new HashMap<Integer, String>());

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    private static String key(String id, String url) {
        return id + "|" + url;
    }

    /**
     * Downloads url into file, resuming from a partial file when the server takes ranges.
     *
     * @param type     kind of file (2 picture, 3 file), kept in data when data has none
     * @param item     the view item showing the progress, or null
     * @param data     the transfer list row updated with the state, or null
     */
    public FileDownloadTask startDownload(int type, File file, String id, String url, Collectable item,
                                          DownloadCallback callback, ProgressListener progressListener, DownLoadData data) {
        return startDownload(type, file, id, url, item, callback, progressListener, data, null);
    }

    public FileDownloadTask startDownload(int type, File file, String id, String url, Collectable item,
                                          DownloadCallback callback, ProgressListener progressListener, DownLoadData data,
                                          Executor executor) {
        return submit(type, new DownloadConfig(id, url, file, callback, progressListener), item, data, executor);
    }

    /** startDownload with request headers and a form or JSON body, as downloadToFile */
    public FileDownloadTask startDownload(int type, File file, String id, String url, Collectable item,
                                          DownloadCallback callback, ProgressListener progressListener, DownLoadData data,
                                          Map<String, String> headers, Map<String, String> formBody, String jsonBody) {
        return downloadToFile(type, file, id, url, item, callback, progressListener, data, headers, formBody, jsonBody);
    }

    public FileDownloadTask start(int type, File file, String id, String url, Collectable item,
                                  DownloadCallback callback, ProgressListener progressListener, DownLoadData data) {
        return startDownload(type, file, id, url, item, callback, progressListener, data, null);
    }

    public FileDownloadTask download(int type, File file, String id, String url, Collectable item,
                                     DownloadCallback callback, ProgressListener progressListener, DownLoadData data) {
        return startDownload(type, file, id, url, item, callback, progressListener, data, null);
    }

    public FileDownloadTask addTask(int type, File file, String id, String url, Collectable item,
                                    DownloadCallback callback, ProgressListener progressListener, DownLoadData data) {
        return startDownload(type, file, id, url, item, callback, progressListener, data, null);
    }

    /**
     * Like startDownload, with request headers and a form or JSON body (a body makes it a POST).
     */
    public FileDownloadTask downloadToFile(int type, File file, String id, String url, Collectable item,
                                           DownloadCallback callback, ProgressListener progressListener, DownLoadData data,
                                           Map<String, String> headers, Map<String, String> formBody, String jsonBody) {
        DownloadConfig config = new DownloadConfig(id, url, file, callback, progressListener);
        config.setHeaders(headers);
        config.setFormParams(formBody);
        config.setJsonBody(jsonBody);
        return submit(type, config, item, data, null);
    }

    /**
     * Downloads into dir under the name the server gives (Content-Disposition, else the url's last
     * segment), made unique in dir.
     */
    public FileDownloadTask downloadToDirectory(String dir, String id, String url, Collectable item,
                                                DownloadCallback callback, ProgressListener progressListener, DownLoadData data,
                                                Map<String, String> headers, Map<String, String> formBody, String jsonBody) {
        DownloadConfig config = new DownloadConfig(id, url, dir, callback, progressListener);
        config.setHeaders(headers);
        config.setFormParams(formBody);
        config.setJsonBody(jsonBody);
        return submit(3, config, item, data, null);
    }

    private FileDownloadTask submit(int type, DownloadConfig config, Collectable item, DownLoadData data, Executor executor) {
        final String key = key(config.getId(), config.getUrl());
        config.setCallback(onMainThread(config.getCallback()));
        FileDownloadTask running = tasks.get(key);
        if (running != null) {
            // The same download is already running: the new listeners take over.
            running.setListener(config.getCallback());
            running.setProgressListener(config.getProgressListener());
            return running;
        }
        if (data != null) {
            if (data.getType() == 0) {
                data.setType(type);
            }
            if (TextUtils.isEmpty(data.getUrl())) {
                data.setUrl(config.getUrl());
            }
            data.setIsPause(false);
        }
        if (item != null) {
            itemIdMap.put(item.getId(), config.getId());
        }
        FileDownloadTask task = new FileDownloadTask(data, config, this, item, true);
        tasks.put(key, task);
        if (executor != null) {
            executors.put(key, executor);
        }
        execute(key, task);
        return task;
    }

    /**
     * The callback's start, success and failure come on the main thread, where its callers show them
     * (micro-mail's attachment row, the document handlers' dialogs, the voice player's toast); a
     * download run on the main thread calls it at once.
     */
    private static DownloadCallback onMainThread(final DownloadCallback callback) {
        if (callback == null) {
            return null;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        return new DownloadCallback() {
            @Override
            public void onDownloadStart(FileDownloadTask task) {
                onMain(() -> callback.onDownloadStart(task));
            }

            @Override
            public void onDownloadSucc(FileDownloadTask task, File file) {
                onMain(() -> callback.onDownloadSucc(task, file));
            }

            @Override
            public void onDownloadFailed(FileDownloadTask task, int status, String message) {
                onMain(() -> callback.onDownloadFailed(task, status, message));
            }

            private void onMain(Runnable runnable) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    runnable.run();
                } else {
                    main.post(runnable);
                }
            }
        };
    }

    private void execute(final String key, final FileDownloadTask task) {
        Executor executor = executors.get(key);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // A paused task stays known so that it can be resumed.
                    if (!pausedKeys.contains(key) && tasks.get(key) == task) {
                        tasks.remove(key);
                        executors.remove(key);
                    }
                }
            }
        };
        if (executor != null) {
            executor.execute(runnable);
        } else {
            CommonThreadPoolExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * The running (or paused) task for id and url, or null.
     */
    public FileDownloadTask getDownloadingTask(String id, String url) {
        return tasks.get(key(id, url));
    }

    public boolean hasTask(String id, String url) {
        return tasks.containsKey(key(id, url));
    }

    /**
     * Pauses the task for id and url; an empty id pauses every task. The partial file is kept.
     */
    public void pauseDownload(String id, String url) {
        for (FileDownloadTask task : match(id, url)) {
            pausedKeys.add(key(task.getInfo().getId(), task.getInfo().getUrl()));
            task.pause();
        }
    }

    public void pauseTask(String id, String url) {
        pauseDownload(id, url);
    }

    /**
     * Runs a paused task again from where its file ends.
     */
    public void resumeTask(String id, String url) {
        for (FileDownloadTask task : match(id, url)) {
            String key = key(task.getInfo().getId(), task.getInfo().getUrl());
            if (pausedKeys.remove(key)) {
                task.resume();
                execute(key, task);
            }
        }
    }

    /**
     * Cancels the task for id and url (an empty id: every task) and forgets it.
     */
    public void cancelDownload(String id, String url) {
        for (FileDownloadTask task : match(id, url)) {
            task.cancel(task.getInfo());
            String key = key(task.getInfo().getId(), task.getInfo().getUrl());
            tasks.remove(key);
            executors.remove(key);
            pausedKeys.remove(key);
        }
    }

    public void stop(String id, String url) {
        cancelDownload(id, url);
    }

    public void deleteTask(String id, String url) {
        cancelDownload(id, url);
    }

    private List<FileDownloadTask> match(String id, String url) {
        List<FileDownloadTask> result = new ArrayList<>();
        if (TextUtils.isEmpty(id)) {
            result.addAll(tasks.values());
        } else {
            FileDownloadTask task = tasks.get(key(id, url));
            if (task != null) {
                result.add(task);
            }
        }
        return result;
    }

    /**
     * The id of the task the item shows, or null.
     */
    public String getTaskId(Collectable item) {
        return itemIdMap.get(item.getId());
    }

    /**
     * Unbinds an item when its task ends.
     */
    public void releaseItem(Collectable item) {
        itemIdMap.remove(item.getId());
    }
}
