/*
 * Global holder for the member id and access token that the host app supplies through an
 * Injection; the getters delegate to it.
 */
package com.galnovex.sns.im.core.manager;

import java.util.concurrent.atomic.AtomicBoolean;

public class IMUserInfoManger {

    private static IMUserInfoManger sInstance;

    private Injection mInjection;

    //判断是否已经初始化
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private IMUserInfoManger() {
    }

    public static IMUserInfoManger getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        // Double-checked creation under the class lock, so concurrent first calls share one
        // instance.
        synchronized (IMUserInfoManger.class) {
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new IMUserInfoManger();
        }
        return sInstance;
    }

    /**
     * 对外提供初始化注入对象的方法
     *
     * @param injection 注入类对象
     */
    public void init(Injection injection) {
        //已经初始化完毕
       if (!mHadInit.compareAndSet(false, true)) {
           // Only the first init stores its injection; later calls, even with a different object,
           // are ignored.
           return;
       }
       this.mInjection = injection;
    }


    //注入接口类（用于注入配置信息）
    public interface Injection {

        /**
         * 获取成员ID接口
         */
        String getMemberId();

        /**
         * 获取AccessToken
         */
        String getAccessToken();

    }

    public String getAccessToken() {
        // mInjection stays null until init runs, so both getters require init to have been called
        // first.
        return mInjection.getAccessToken();
    }

    public String getMemberId() {
        return mInjection.getMemberId();
    }
}
