package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 语音播放回调，errCode "0" 表示成功
 */
public interface PlayCallback {

	void onResult(String errCode, Object result);
}
