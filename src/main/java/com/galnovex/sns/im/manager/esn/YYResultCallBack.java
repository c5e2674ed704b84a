package com.galnovex.sns.im.manager.esn;

import com.galnovex.chaoke.base.esn.vo.Jmodel;

/**
 * ESN接口回调：请求前通知，成功时返回解析后的数据，失败时返回服务端的Jmodel（错误码、提示等级、提示信息）
 *
 * @param <T> 成功时返回的数据类型
 */
public interface YYResultCallBack<T> {

    /**
     * 请求发出前调用
     */
    void onPreExecute();

    /**
     * 请求成功（error_code为0）
     */
    void onSuccess(T result);

    /**
     * 请求失败，jmodel带有错误信息
     */
    void onCallback(Jmodel jmodel);
}
