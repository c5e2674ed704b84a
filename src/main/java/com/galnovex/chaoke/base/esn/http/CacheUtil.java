package com.galnovex.chaoke.base.esn.http;

import android.content.Context;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 键值文件缓存：字符串或可序列化对象，每个键一个文件，位于应用缓存目录的 CacheUtil 下
 */
public class CacheUtil {

    private static final String TAG = "CacheUtil";
    private static final String CACHE_DIR = "CacheUtil";

    private final Context appContext;
    private final File cacheDir;

    private CacheUtil(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        cacheDir = new File(appContext.getCacheDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static CacheUtil newInstance(Context context) {
        return new CacheUtil(context);
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean put(String key, String value) {
        return put(key, (Serializable) value);
    }

    /**
     * value 为 null 时删除；返回是否写入成功
     */
    public synchronized boolean put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return true;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            EsnLogger.e(TAG, "put error, key=" + key, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * 存的不是字符串时返回 null
     */
    public String get(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            EsnLogger.e(TAG, "getAsObject error, key=" + key, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private File file(String key) {
        return new File(cacheDir, CacheManager.md5(key));
    }
}
