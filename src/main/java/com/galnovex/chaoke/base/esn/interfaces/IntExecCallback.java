package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 返回整型结果的异步执行回调
 */
public interface IntExecCallback {

	void onPreExecute();

	void onResult(int resultCode, int result);
}
