// Stand-in for Tencent Tinker (TinkerApplication): the shell Application of a hot-patch app. It
// runs the loader named by string, then creates the delegate named by string through its
// (Application, int, boolean, long, long, Intent) constructor and forwards the application's
// lifecycle to it. No patch is loaded.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final boolean tinkerLoadVerifyFlag;
    private final String delegateClassName;
    private final String loaderClassName;

    private ApplicationLike applicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
            boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.loaderClassName = loaderClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long applicationStartElapsedTime = SystemClock.elapsedRealtime();
        long applicationStartMillisTime = System.currentTimeMillis();
        Intent tinkerResultIntent = tryLoad();
        applicationLike = createDelegate(applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        applicationLike.onBaseContextAttached(base);
    }

    private Intent tryLoad() {
        try {
            Class<?> loaderClass = Class.forName(loaderClassName, false, getClassLoader());
            Object loader = loaderClass.getConstructor().newInstance();
            return (Intent) loaderClass.getMethod("tryLoad", TinkerApplication.class).invoke(loader, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("tinker loader " + loaderClassName + " failed", e);
        }
    }

    private ApplicationLike createDelegate(long applicationStartElapsedTime, long applicationStartMillisTime,
            Intent tinkerResultIntent) {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            return (ApplicationLike) delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class).newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("create application delegate " + delegateClassName + " failed", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}
