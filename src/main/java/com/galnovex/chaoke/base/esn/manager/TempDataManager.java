/*
 * Holds short-lived hand-off data, one slot per DataType, in a process-wide singleton. putData
 * stores a value with its put time and schedules a sweep ten seconds later; takeData returns the
 * value and removes it, so a value can be read once. The sweep drops each entry at least ten
 * seconds old unless it was stored with neverExpired. Every method touching the map is
 * synchronized on the instance, including the sweep, which runs on a pool thread.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TempDataManager {
    private static final int EXPIRED_DELAY = 10 * 1000;
    private static final int NEVER_EXPIRED = -1;
    private static final String TAG = "TempDataManager";

    private static class InstanceHolder {
        private static final TempDataManager INSTANCE = new TempDataManager();
    }

    public static TempDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public enum DataType {
        PreviewImageUrls,
        ReplyUsers,
        SelectableContacts,
        DocPermissionSelectedData,
        DocPermissionAllData,
        FriendData,
        PhoneContacts,
    }

    private static class DataWrapper<T> {
        private long putTime;
        private T data;

        public DataWrapper(long putTime, T data) {
            this.putTime = putTime;
            this.data = data;
        }

        public long getPutTime() {
            return putTime;
        }

        public void setPutTime(long putTime) {
            this.putTime = putTime;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }

    private TempDataManager() {
    }

    // Key: data type
    private Map<DataType, DataWrapper<Object>> mDataMap;

    @SuppressWarnings("unchecked")
    @Nullable
    public synchronized <T> T takeData(DataType type) {
        // Because of erasure the unchecked cast never fails here; a wrong T surfaces as a
        // ClassCastException at the caller's use of the result.
        if (mDataMap == null || type == null)
            return null;
        try {

            DataWrapper<Object> wrapper = mDataMap.get(type);
            Object data = null;
            if (wrapper != null) {
                data = wrapper.getData();
                // Removal makes the data single-use; a second take for the same type gets null.
                mDataMap.remove(type);
            }
            return (T) data;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized <T> boolean putData(DataType type, T data) {
        return putData(type, data, false);
    }

    public synchronized <T> boolean putData(DataType type, T data, boolean neverExpired) {
        if (type == null)
            return false;

        if (mDataMap == null)
            mDataMap = new ArrayMap<>();

        // NEVER_EXPIRED (-1) is stored in place of a time to mark entries the sweep skips.
        mDataMap.put(type, new DataWrapper<Object>((neverExpired ? NEVER_EXPIRED : System.currentTimeMillis()), data));
        // Each put schedules its own sweep, and every sweep checks all entries; a re-put resets
        // the time, so an earlier sweep may find it fresh and a later one handles it.
        CommonThreadPoolExecutor.getInstance().getExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                checkExpired();
            }
        }, EXPIRED_DELAY, TimeUnit.MILLISECONDS);

        return true;
    }

    private synchronized void checkExpired() {
        EsnLogger.i(TAG, "checkExpired");
        if (mDataMap == null || mDataMap.size() <= 0)
            return;

        // Keys are copied first so removing entries inside the loop does not change the set being
        // walked.
        Object[] keys = mDataMap.keySet().toArray();
        if (keys == null || keys.length <= 0)
            return;

        for (int i = 0; i < keys.length; i++) {
            DataType type = (DataType) keys[i];
            if (type == null)
                continue;

            DataWrapper<Object> wrapper = mDataMap.get(type);
            if (wrapper == null)
                continue;

            long putTime = wrapper.getPutTime();
            if (putTime == NEVER_EXPIRED) // 当前数据永久不会过期，不需要处理
                continue;

            // Example: put at 1000 ms, sweep at 11000 ms: 11000 - 1000 = 10000, which is not below
            // 10000, so the entry is removed.
            if (System.currentTimeMillis() - putTime >= EXPIRED_DELAY) {
                mDataMap.remove(type);
                EsnLogger.i(TAG, String.format("checkExpired, %s expired, remove", type));
            }
        }
    }

}
