package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 人脸识别回调
 */
public interface IFaceCallback<T> {

	void onServerError();

	void onError();

	void onResult(T result);
}
