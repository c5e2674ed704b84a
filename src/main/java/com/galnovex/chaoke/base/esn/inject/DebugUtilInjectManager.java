/*
 * Holds a single injected Injection that reports the app's FlavorType for a Context; init accepts
 * only the first call, and getFlavorType returns null until an injection is set.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.content.Context;

import com.galnovex.chaoke.base.esn.util.FlavorType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 注入管理类
 */
public class DebugUtilInjectManager {

    private static DebugUtilInjectManager instance;

    private static volatile DebugUtilInjectManager sInstance;

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private Injection mInjection;

    private DebugUtilInjectManager() {

    }

    public static DebugUtilInjectManager getInstance() {
        // Creates the shared manager under the class lock only when none exists yet.
        if (instance == null) {
            synchronized (DebugUtilInjectManager.class) {
                if (instance == null) {
                    instance = new DebugUtilInjectManager();
                }
            }
        }
        return instance;
    }

    public void init(Injection injection) {
        // compareAndSet lets exactly one caller through; later calls are ignored, even when the
        // first call passed a null injection.
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }
        this.mInjection = injection;
    }

    public FlavorType getFlavorType(Context context) {
        if (mInjection == null) return null;
        return mInjection.getFlavorType(context);
    }

    public interface Injection{
        FlavorType getFlavorType(Context context);
    }

    public interface ICallback<T> {
        void onResult(T t);
    }
}
