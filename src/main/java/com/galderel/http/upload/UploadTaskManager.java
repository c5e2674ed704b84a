/*
 * Tracks upload tasks and the binding from each displayed item to the upload id it shows. The task
 * list is guarded by lock, and the binding map is synchronized.
 */
package com.galderel.http.upload;

import com.galderel.http.upload.progress.Collectable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class UploadTaskManager {
    /**
     * key is the id of an upload item, value is the id of the file it uploads
     */
    private Map<Integer, String> itemIdMap = Collections.synchronizedMap(new HashMap<Integer, String>());

    private Executor executor;
    private List<UploadTask> tasks;
    private Object lock;

    private UploadConfig config;

    public UploadTaskManager(UploadConfig config) {
        tasks = new ArrayList<UploadTask>();
        lock = new Object();

        this.config = config;
        this.executor = config.getExecutor();
    }

    public UploadConfig getConfig() {
        return config;
    }

    /**
     * Removing a task that is not listed leaves the list unchanged.
     */
    public void removeTask(UploadTask task) {
        synchronized (lock) {
            tasks.remove(task);
        }
    }

    public void putItemId(Collectable item, String itemId) {
        // Keyed by item.getId(), so binding an item again replaces its previous upload id.
        itemIdMap.put(item.getId(), itemId);
    }

    public void removeItemId(Collectable item) {
        // Removes by item id whichever upload id is bound; UploadTask checks the binding before
        // calling this.
        itemIdMap.remove(item.getId());
    }

    public String getItemId(Collectable item) {
        return itemIdMap.get(item.getId());
    }
}
