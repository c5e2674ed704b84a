package com.galnovex.chaoke.base.esn.util.inject;

import com.galnovex.chaoke.base.esn.util.log.IEsnLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * util 包的注入管理类：由宿主注入日志实现
 */
public class UtilInjectManager {

    private static volatile UtilInjectManager instance;

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private Injection mInjection;

    private IEsnLogger mLogger;

    private UtilInjectManager() {
    }

    public static UtilInjectManager getInstance() {
        if (instance == null) {
            synchronized (UtilInjectManager.class) {
                if (instance == null) {
                    instance = new UtilInjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 只有第一次调用生效
     */
    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }
        this.mInjection = injection;
    }

    /**
     * 未注入时返回 null
     */
    public IEsnLogger getLogger() {
        if (mInjection == null) return null;
        if (mLogger == null) {
            mLogger = mInjection.getLogger();
        }
        return mLogger;
    }

    public interface Injection {
        IEsnLogger getLogger();
    }
}
