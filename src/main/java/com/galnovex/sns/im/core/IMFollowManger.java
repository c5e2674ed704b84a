/*
 * Holds one app-supplied Injection behind a lazy singleton and forwards follow-status queries to
 * it.
 */
package com.galnovex.sns.im.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取是否关注
 */

public class IMFollowManger {
    private static IMFollowManger sInstance;
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private Injection mInjection;

    private IMFollowManger() {
    }

    public static IMFollowManger getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (IMFollowManger.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new IMFollowManger();
        }
        return sInstance;
    }

    public void init(Injection injection) {
        // compareAndSet lets only the first init store its injection; later calls, even with a
        // different injection, return without effect.
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }

        mInjection = injection;
    }

    public boolean isFollowed(String userId) {
        // Requires init first: before it, mInjection is null and this throws NullPointerException.
        return mInjection.isFollowed(userId);
    }

    public interface Injection {
        boolean isFollowed(String userId);
    }
}
