package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 网络请求回调
 */
public interface RequestCallback<T> {

	void onStart();

	void onResult(int resultCode, T result);
}
