package com.galnovex.chaoke.base.esn.base;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类：弱引用持有 View（页面关闭后 getView 为 null），并收集 Rx 订阅，detach 时一并取消
 */
public abstract class BasePresenter<V> {

    private final WeakReference<V> viewRef;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(V view) {
        this.viewRef = new WeakReference<>(view);
    }

    public V getView() {
        return viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef.get() != null;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void detach() {
        viewRef.clear();
        disposables.clear();
    }
}
