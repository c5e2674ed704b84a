package com.galnovex.chaoke.base.esn.base;

import android.content.Context;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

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

    /**
     * The view itself when it is a Context (an Activity), else the application context.
     */
    public Context getContext() {
        V view = viewRef.get();
        if (view instanceof Context) {
            return (Context) view;
        }
        return ESNBaseApplication.getContext();
    }

    public boolean isViewAttached() {
        return viewRef.get() != null;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Same as detach(); presenters that release more (receivers...) override it. */
    public void deAttach() {
        detach();
    }

    public void detach() {
        viewRef.clear();
        disposables.clear();
    }
}
