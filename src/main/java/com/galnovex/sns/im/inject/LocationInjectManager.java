/*
 * Holds one host-supplied location provider behind a lazily created singleton, so code that needs
 * a location can call isInjected and startLocate without knowing the provider's class. init stores
 * the Injection only on its first call, and later calls are ignored even if the first one passed
 * null. startLocate forwards the context and callback to the stored provider, and when none is
 * stored it returns at once, so the callback is never invoked.
 */
package com.galnovex.sns.im.inject;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 1 依赖注入类
 */
public class LocationInjectManager {

    private static LocationInjectManager sInstance;
    /*依赖项*/
    private Injection mInjection;
    /*防止重复初始化*/
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private LocationInjectManager() {
    }

    public static LocationInjectManager getInstance(){
        // The fast path returns the instance without locking; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if(sInstance != null){
            return sInstance;
        }
        synchronized (LocationInjectManager.class){
            if(sInstance != null){
                return sInstance;
            }
            sInstance = new LocationInjectManager();
            return sInstance;
        }
    }

    /**
     * 初始化依赖注入
     * @param injection 依赖注入实现类
     */
    public void init(Injection injection){
        if(!mHadInit.compareAndSet(false, true)){
            return;
        }
        mInjection = injection;
    }

    /**
     * 宿主是否提供了定位
     */
    public boolean isInjected() {
        return mInjection != null;
    }

    /**
     * 开始定位
     * @param context 上下文
     * @param callback 地址信息回调
     */
    public void startLocate(Context context, ICallback<LocationEntity> callback) {
        if (mInjection == null) {
            return;
        }
        mInjection.startLocate(context, callback);
    }

    /**
     * 2 依赖的功能抽象
     */
    public interface Injection{
        //开始定位
        void startLocate(Context context, ICallback<LocationEntity> callback);
    }

    /**
     * 3 被依赖的回调
     */
    public interface ICallback<T>{
        //回调数据
        void onResult(T data);
    }
}
