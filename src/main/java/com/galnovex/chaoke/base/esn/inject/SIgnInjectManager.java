package com.galnovex.chaoke.base.esn.inject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 签到相关的宿主能力注入（上传离线签到数据），未注入时不做任何事
 */
public class SIgnInjectManager {

    private static volatile SIgnInjectManager instance;

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private Injection mInjection;

    private SIgnInjectManager() {
    }

    public static SIgnInjectManager getInstance() {
        if (instance == null) {
            synchronized (SIgnInjectManager.class) {
                if (instance == null) {
                    instance = new SIgnInjectManager();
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

    public void uploadLocalSignData() {
        if (mInjection != null) {
            mInjection.uploadLocalSignData();
        }
    }

    public interface Injection {
        void uploadLocalSignData();
    }
}
