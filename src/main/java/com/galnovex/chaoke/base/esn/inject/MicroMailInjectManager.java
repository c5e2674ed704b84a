/*
 * Hands callers the Class of the add-mailbox screen through a singleton, taking it from an
 * Injection passed to init. Only the first init counts, and getAddMailClass returns null until an
 * Injection has been stored.
 */
package com.galnovex.chaoke.base.esn.inject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 微邮接口
 */
public class MicroMailInjectManager {

    private static volatile MicroMailInjectManager sInstance;
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);
    private Injection mInjection;

    private MicroMailInjectManager() {

    }

    public static MicroMailInjectManager getInstance() {
        if (sInstance != null)
            return sInstance;
        synchronized (MicroMailInjectManager.class) {
            if (sInstance != null)
                return sInstance;
            sInstance = new MicroMailInjectManager();
            return sInstance;
        }
    }

    /**
     * compareAndSet admits a single call; later calls leave mInjection unchanged, even if they
     * pass a different Injection.
     */
    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true))
            return;
        mInjection = injection;
    }

    /**
     * 添加邮箱界面
     */
    public Class getAddMailClass() {
        // A null result must be checked before the class is used.
        if (mInjection == null) return null;
        return mInjection.getAddMailClass();
    }

    public interface Injection {

        /**
         * 添加邮箱界面
         */
        Class getAddMailClass();

    }
}
