package com.galnovex.chaoke.base.esn.inject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户相关的宿主能力注入（退出登录时的清理），未注入时不做任何事
 */
public class UserInjectManager {

    private static volatile UserInjectManager instance;

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private Injection mInjection;

    private UserInjectManager() {
    }

    public static UserInjectManager getInstance() {
        if (instance == null) {
            synchronized (UserInjectManager.class) {
                if (instance == null) {
                    instance = new UserInjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 只有第一次设置生效
     */
    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }
        this.mInjection = injection;
    }

    public void onLogout() {
        if (mInjection != null) {
            mInjection.onLogout();
        }
    }

    public interface Injection {
        void onLogout();
    }
}
