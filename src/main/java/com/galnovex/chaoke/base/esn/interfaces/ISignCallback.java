package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 签到相关请求回调
 */
public interface ISignCallback<T> {

	void onServerError();

	void onResult(int resultCode, T result);
}
