package com.galnovex.chaoke.base.esn.dispatch;

/**
 * 业务提供者的异步结果
 */
public interface ProviderCallBack {

	void onSucess(Object result);

	void onError(int errorCode, String errorMsg);
}
