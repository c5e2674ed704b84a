/*
 * Process-wide entry point of the IM SDK, holding the application context, an init flag, an
 * auto-login switch and two lazily built caches. init must run first, because getFileCache and
 * getMemCache pass the stored context to BaseFileCache and getAppContext returns null until then.
 * isAllowAutoLogin combines the local switch with JUMPManager and YYIMSessionManager state.
 */
package com.galnovex.sns.im.core;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.BaseFileCache;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.log.YYIMLogger;

public class YYIMChat {

    private static final String TAG = "YYIMChat";

    //是否启用自动登录
    private static boolean isAutoLogin = true;

    private boolean sdkInited = false;

    /**
     * 文件缓存
     */
    protected BaseFileCache fileCache;

    /**
     * 内存缓存
     */
    protected BaseFileCache memCache;

    /**
     * 应用上下文
     */
    private Context appContext;

    private static YYIMChat instance;

    static {
        // Created eagerly in the static initializer, so getInstance never returns null.
        instance = new YYIMChat();
    }

    private YYIMChat() {
    }

    public synchronized static YYIMChat getInstance() {
        return instance;
    }

    /**
     * 设置是否启用自动登录
     *
     * @param isAutoLogin
     */
    public static void setAutoLogin(boolean isAutoLogin) {
        YYIMChat.isAutoLogin = isAutoLogin;
    }

    public void init(Context appContext) {
        if (appContext == null) {
            throw new YYIMIllegalAppStateException("the context must not be null");
        }
        // The context is replaced before the already-initialized check, so a second init still
        // swaps in the new application context.
        this.appContext = appContext.getApplicationContext();
        if (isSdkInited()) {
            YYIMLogger.d(TAG, "galnovex im already inited");
            return;
        }
        YYIMLogger.d(TAG, "galnovex im init in process:" + android.os.Process.myPid());

        sdkInited = true;
    }

    public static boolean isAllowAutoLogin() {
        // All three must hold: the switch is on, a login once succeeded, and a non-empty user id
        // exists; for example, an empty user id blocks auto-login even when the switch is true.
        return isAutoLogin
                && JUMPManager.getInstance().ifEverLoginSuccess()
                && !TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId());
    }

    public boolean isSdkInited() {
        return sdkInited;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void configLogger(int loglevel, boolean logOnFile, boolean isProductOnScreen, boolean isAddLine) {
        YYIMLogger.config(loglevel, logOnFile, isProductOnScreen, isAddLine);
    }

    //*****************************************************************
    //** 缓存
    //*****************************************************************
    public BaseFileCache getFileCache() {
        if (fileCache == null) {
            // Built on first call from the context stored by init, then reused on later calls.
            BaseFileCache.CacheParams cacheParams = new BaseFileCache.CacheParams(appContext, "DiskCache");
            this.setFileCache(new BaseFileCache(cacheParams));
        }
        return fileCache;
    }

    public BaseFileCache getMemCache() {
        if (memCache == null) {
            BaseFileCache.CacheParams cacheParams = new BaseFileCache.CacheParams(appContext, "DiskCache");
            // Uses the same "DiskCache" name as the file cache but turns off its disk layer, so
            // this instance keeps entries in memory only.
            cacheParams.diskCacheEnabled = false;
            this.setMemCache(new BaseFileCache(cacheParams));
        }
        return memCache;
    }

    public void setFileCache(BaseFileCache fileCache) {
        this.fileCache = fileCache;
    }

    public void setMemCache(BaseFileCache memCache) {
        this.memCache = memCache;
    }

    public static String getSdkversion() {
        return "android-v3.5";
    }
}
