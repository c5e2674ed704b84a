package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 无参数的完成回调
 */
public interface CommonResultCallback {

	void onSuccess();
}
