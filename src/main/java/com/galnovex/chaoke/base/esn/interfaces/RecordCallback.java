package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 录音回调，errCode "0" 表示成功
 */
public interface RecordCallback<T> {

	void onResult(String errCode, T result);
}
