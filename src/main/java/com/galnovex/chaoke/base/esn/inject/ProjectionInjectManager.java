package com.galnovex.chaoke.base.esn.inject;

import android.content.Context;

import com.galnovex.chaoke.base.esn.http.IHttpCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 投屏能力注入：取投屏地址、开始投屏，未注入时不做任何事
 */
public class ProjectionInjectManager {

    private static volatile ProjectionInjectManager instance;

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private Injection mInjection;

    private ProjectionInjectManager() {
    }

    public static ProjectionInjectManager getInstance() {
        if (instance == null) {
            synchronized (ProjectionInjectManager.class) {
                if (instance == null) {
                    instance = new ProjectionInjectManager();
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

    public void getProjectionUrl(String appCode, String deviceId, String code, IHttpCallback callback) {
        if (mInjection != null) {
            mInjection.getProjectionUrl(appCode, deviceId, code, callback);
        }
    }

    /**
     * activity 为 true 时从 Activity 发起；code 为投屏内容类型（如 "url"）
     */
    public void startProjection(Context context, boolean activity, String url, String code) {
        if (mInjection != null) {
            mInjection.startProjection(context, activity, url, code);
        }
    }

    public interface Injection {
        void getProjectionUrl(String appCode, String deviceId, String code, IHttpCallback callback);

        void startProjection(Context context, boolean activity, String url, String code);
    }
}
