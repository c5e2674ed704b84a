package com.galnovex.chaoke.base.esn.http;

import com.galnovex.netlibrary.HttpException;

/**
 * 文档库请求的回调，在主线程调用
 */
public abstract class LibraryCallBack<T> {

    public abstract void onSuccess(T result);

    public void onError(HttpException exception) {
    }
}
