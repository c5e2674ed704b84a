package com.galnovex.sns.im.core;

/**
 * 异步操作回调.
 *
 * @param <T> 成功时返回的数据类型
 */
public interface YYIMCallBack<T> {

    /**
     * 操作成功
     */
    void onSuccess(T object);

    /**
     * 操作失败
     *
     * @param errno  错误码，见 YYIMErrorConsts
     * @param errmsg 错误信息
     */
    void onError(int errno, String errmsg);

    /**
     * 进度（上传、下载等）
     *
     * @param progress 进度 0-100
     * @param status   状态描述
     */
    void onProgress(int progress, String status);
}
