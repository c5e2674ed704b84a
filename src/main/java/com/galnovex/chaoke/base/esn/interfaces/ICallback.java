package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 单结果回调
 */
public interface ICallback<T> {

	void onResult(T result);
}
