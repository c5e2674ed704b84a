/*
 * Callback contract that delivers a result, an error code with a message, or a stop signal.
 */
package com.galnovex.zm.projectionscreenlibrary.callback;

/**
 * 投屏操作结果回调
 */
public interface ProjectionCallback<T> {

    void onResult(T object);

    void onError(int what,String msg);

    void onStop();
}
