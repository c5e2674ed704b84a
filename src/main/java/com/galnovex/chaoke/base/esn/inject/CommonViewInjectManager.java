package com.galnovex.chaoke.base.esn.inject;

import android.app.Activity;
import android.view.View;

import com.galnovex.chaoke.base.esn.interfaces.IQuickActionHandler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通用视图能力注入（快捷操作面板），未注入时不做任何事
 */
public class CommonViewInjectManager {

    private static volatile CommonViewInjectManager instance;

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private Injection mInjection;

    private CommonViewInjectManager() {
    }

    public static CommonViewInjectManager getInstance() {
        if (instance == null) {
            synchronized (CommonViewInjectManager.class) {
                if (instance == null) {
                    instance = new CommonViewInjectManager();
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

    public void showQuickActionPanel(Activity activity, View location, IQuickActionHandler handler) {
        if (mInjection != null) {
            mInjection.showQuickActionPanel(activity, location, handler);
        }
    }

    public interface Injection {
        void showQuickActionPanel(Activity activity, View location, IQuickActionHandler handler);
    }
}
