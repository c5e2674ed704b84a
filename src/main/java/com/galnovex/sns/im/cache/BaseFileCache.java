package com.galnovex.sns.im.cache;

import android.content.Context;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字节数据缓存：内存 LRU，开启磁盘缓存时同时写入应用缓存目录下的同名目录.
 */
public class BaseFileCache {

    private final LruCache<String, byte[]> memCache;
    private final File diskDir;

    public BaseFileCache(CacheParams params) {
        memCache = new LruCache<String, byte[]>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
        if (params.diskCacheEnabled) {
            diskDir = new File(params.context.getCacheDir(), params.uniqueName);
            diskDir.mkdirs();
        } else {
            diskDir = null;
        }
    }

    public void put(String key, byte[] data) {
        memCache.put(key, data);
        if (diskDir != null) {
            try (OutputStream out = new FileOutputStream(new File(diskDir, fileName(key)))) {
                out.write(data);
            } catch (IOException e) {
                // 磁盘写失败时只保留内存缓存
            }
        }
    }

    public byte[] get(String key) {
        byte[] data = memCache.get(key);
        if (data != null || diskDir == null) {
            return data;
        }
        File file = new File(diskDir, fileName(key));
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            data = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            memCache.put(key, data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private static String fileName(String key) {
        return String.valueOf(key.hashCode() & 0x7fffffff);
    }

    /**
     * 缓存参数：所属应用、目录名、内存上限（字节）、是否写磁盘
     */
    public static class CacheParams {
        public final Context context;
        public final String uniqueName;
        public int memCacheSize = 4 * 1024 * 1024;
        public boolean diskCacheEnabled = true;

        public CacheParams(Context context, String uniqueName) {
            this.context = context;
            this.uniqueName = uniqueName;
        }
    }
}
