package com.galnovex.chaoke.base.esn.http;

import com.galnovex.netlibrary.HttpException;

/**
 * 旧的请求回调：成功时给出返回体和附带的对象（请求的 tag 或调用方给出的结果），T 为该对象的类型
 */
public interface IHttpCallback<T> {

    void onSuccess(String result, T tag);

    void onError(HttpException exception, Object tag);
}
