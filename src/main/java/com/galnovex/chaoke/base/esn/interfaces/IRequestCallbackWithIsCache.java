package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 网络请求回调，结果可能来自本地缓存
 */
public interface IRequestCallbackWithIsCache<T> {

	void onStart();

	void onResult(int resultCode, T result, boolean isCache);
}
