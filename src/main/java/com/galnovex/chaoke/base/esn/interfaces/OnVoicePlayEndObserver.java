package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 语音播放结束监听
 */
public interface OnVoicePlayEndObserver {

	void onPlayEnd();
}
