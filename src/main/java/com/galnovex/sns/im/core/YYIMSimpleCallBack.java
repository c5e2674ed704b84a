package com.galnovex.sns.im.core;

/**
 * 空实现的回调，调用方只覆写关心的方法.
 */
public class YYIMSimpleCallBack<T> implements YYIMCallBack<T> {

    @Override
    public void onSuccess(T object) {
    }

    @Override
    public void onError(int errno, String errmsg) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
