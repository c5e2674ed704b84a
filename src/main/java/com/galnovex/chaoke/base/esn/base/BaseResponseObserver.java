package com.galnovex.chaoke.base.esn.base;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 订阅随 Presenter 一起取消的 Observer；错误只记日志
 */
public abstract class BaseResponseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseResponseObserver";

    private final BasePresenter<?> presenter;

    public BaseResponseObserver(BasePresenter<?> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (presenter != null) {
            presenter.addDisposable(d);
        }
    }

    @Override
    public void onError(Throwable e) {
        EsnLogger.e(TAG, "onError", e);
    }

    @Override
    public void onComplete() {
    }
}
