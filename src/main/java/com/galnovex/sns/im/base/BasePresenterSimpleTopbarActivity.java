package com.galnovex.sns.im.base;

import android.os.Looper;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;

/**
 * 带顶部栏的 MVP 页面基类，P 为页面配对的 Presenter。
 * Presenter 的回调可能来自工作线程，页面用 isMainThread 判断是否需要切回主线程。
 */
public abstract class BasePresenterSimpleTopbarActivity<P extends BaseIPresenter> extends SimpleTopbarActivity {

    protected boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
