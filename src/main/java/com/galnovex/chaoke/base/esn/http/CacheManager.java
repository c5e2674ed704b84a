package com.galnovex.chaoke.base.esn.http;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口返回数据的文件缓存：每个键一个文件（文件名为键的 MD5），位于应用缓存目录的 http_cache 下
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static final String CACHE_DIR = "http_cache";

    private static volatile CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按键存一段 JSON 文本
     */
    public void put(String key, String json) {
        writeToCache(key, json);
    }

    /**
     * 按键读出 JSON 并解析为 clazz，没有或解析失败返回 null
     */
    public <T> T get(String key, Class<T> clazz) {
        String json = readCache(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            EsnLogger.e(TAG, "get error, key=" + key, e);
            return null;
        }
    }

    public static String readCache(NewCacheModel cacheModel) {
        return readCache(cacheModel.getCacheKey());
    }

    public static void writeToCache(NewCacheModel cacheModel, String data) {
        writeToCache(cacheModel.getCacheKey(), data);
    }

    /**
     * 没有缓存时返回 null
     */
    public static synchronized String readCache(String key) {
        File file = getCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            EsnLogger.e(TAG, "readCache error, key=" + key, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * data 为空时删除缓存
     */
    public static synchronized void writeToCache(String key, String data) {
        File file = getCacheFile(key);
        if (TextUtils.isEmpty(data)) {
            file.delete();
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            EsnLogger.e(TAG, "writeToCache error, key=" + key, e);
        } finally {
            close(out);
        }
    }

    private static File getCacheFile(String key) {
        File dir = new File(ESNBaseApplication.getContext().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, md5(key));
    }

    static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
