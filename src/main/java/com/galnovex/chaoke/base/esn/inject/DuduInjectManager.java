/*
 * Forwards permission checks with H5 jumps, and system-number conversion, to one Injection
 * supplied at startup through a lazily created singleton. Only the first init call is kept. Until
 * it runs, checkDuDuAuthAndJumpH5 does nothing and transformSystemNum returns null.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class DuduInjectManager {

    private static volatile DuduInjectManager sInstance;
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);
    private Injection mInjection;

    private DuduInjectManager() {

    }

    /**
     * The unlocked volatile read lets later calls skip the monitor. The repeated check inside the
     * lock stops two first callers from each creating an instance.
     */
    public static DuduInjectManager getInstance() {
        if (sInstance != null)
            return sInstance;
        synchronized (DuduInjectManager.class) {
            if (sInstance != null)
                return sInstance;
            sInstance = new DuduInjectManager();
            return sInstance;
        }
    }

    /**
     * compareAndSet lets exactly one call through, even among concurrent ones, and a later init
     * with another Injection is ignored. If the first call passes null, the flag is still set, so
     * every forwarding method stays a no-op.
     */
    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true))
            return;
        mInjection = injection;
    }

    /***
     * 用户接口模块跳转
     */
    public void checkDuDuAuthAndJumpH5(Activity activity, String dotype, String ptype, String systemNum, int level) {
        if (mInjection == null) return;
        mInjection.checkDuDuAuthAndJumpH5(activity, dotype, ptype, systemNum, level);
    }

    /**
     * 系统号转换
     * */
    public String transformSystemNum(String systemNum){
        // A null result means no Injection is set, so callers cannot tell it from a null
        // conversion result.
        if (mInjection==null)
            return null;
        return mInjection.transformSystemNum(systemNum);
    }

    public interface Injection {
        /***
         * 校验用户权限
         * */
        void checkDuDuAuthAndJumpH5(Activity activity, String dotype, String ptype, String systemNum, int level);

        /**
         * 系统号转换
         * */
        String transformSystemNum(String systemNum);
    }

}
