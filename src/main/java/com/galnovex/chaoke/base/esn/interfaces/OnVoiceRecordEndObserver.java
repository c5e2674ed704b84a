package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 录音结束监听：录音文件路径及其内容
 */
public interface OnVoiceRecordEndObserver {

	void onRecordEnd(String path, String bytes);
}
