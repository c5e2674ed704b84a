package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 带结果码的回调
 */
public interface ResultCallback<T> {

	void onResult(int resultCode, T result);
}
