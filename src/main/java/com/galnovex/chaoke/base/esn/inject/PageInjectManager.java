package com.galnovex.chaoke.base.esn.inject;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 页面相关的宿主能力注入（指纹验证），未注入时不做任何事
 */
public class PageInjectManager {

    private static volatile PageInjectManager instance;

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private Injection mInjection;

    private PageInjectManager() {
    }

    public static PageInjectManager getInstance() {
        if (instance == null) {
            synchronized (PageInjectManager.class) {
                if (instance == null) {
                    instance = new PageInjectManager();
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

    public void startFingerprintAuth(Context context) {
        if (mInjection != null) {
            mInjection.startFingerprintAuth(context);
        }
    }

    public void showFingerprintDialog(Activity activity) {
        if (mInjection != null) {
            mInjection.showFingerprintDialog(activity);
        }
    }

    public interface Injection {
        void startFingerprintAuth(Context context);

        void showFingerprintDialog(Activity activity);
    }
}
