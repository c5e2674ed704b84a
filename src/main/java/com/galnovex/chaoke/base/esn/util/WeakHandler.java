package com.galnovex.chaoke.base.esn.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有目标的主线程 Handler，目标已回收时丢弃消息
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> mRef;

    public WeakHandler(T target) {
        super(Looper.getMainLooper());
        mRef = new WeakReference<>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        T target = mRef.get();
        if (target != null) {
            handleMessageWithRef(msg, target);
        }
    }

    protected abstract void handleMessageWithRef(Message msg, @NonNull T ref);
}
