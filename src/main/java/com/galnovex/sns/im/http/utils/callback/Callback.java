package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;

import java.io.IOException;

/**
 * 请求回调：parseNetworkResponse 在工作线程把响应转成结果，onSuccess / onError 在主线程回调.
 */
public abstract class Callback<T> {

    /**
     * 解析响应，在工作线程执行
     */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    /**
     * 请求失败，request 带 HTTP 状态码（未收到响应时为 -1），可能为 null
     */
    public abstract void onError(Request request, Throwable e);

    public abstract void onSuccess(T response);
}
