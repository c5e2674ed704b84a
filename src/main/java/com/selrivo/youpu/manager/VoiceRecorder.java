/*
 * Singleton that records one voice clip at a time to a file and returns it Base64-encoded. start
 * stops any playing clip through VoicePlayer and refuses to run while a recorder exists. It then
 * creates a recorder on a generated file and arms a 60-second Timer. stop, or the timer if it
 * fires first, calls a() on the recorder, drops it and encodes the file through
 * encodeRecordedFile, which deletes the file afterwards. finished marks that the recording already
 * ended, so a late timer reports failure instead of encoding again. cancel drops the recorder and
 * the timer without encoding.
 */
package com.selrivo.youpu.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.OnVoiceRecordEndObserver;
import com.galnovex.chaoke.base.esn.interfaces.RecordCallback;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音器
 */
public class VoiceRecorder {
	private static volatile VoiceRecorder instance;

	/**
	 * isRecording treats any non-null recorder as recording, so each path that ends a recording
	 * sets this field to null.
	 */
	private com.f.a.a.a.a_2 recorder;
	private String outputFile = null;
	private boolean finished = false;
	private Timer timeoutTimer;

	private VoiceRecorder() {
	}

	public static VoiceRecorder getInstance() {
		if (instance == null) {
			synchronized (VoiceRecorder.class) {
				if (instance == null) {
					instance = new VoiceRecorder();
				}
			}
		}
		return instance;
	}

    /**
     * 是否正在录音
     * @return
     */
	public boolean isRecording() {
        return recorder != null;
    }
	
	/**
	 * 取消录音
	 */
	public void cancel(){
		
		try {
			
			if(recorder != null){
				//录音器释放
				recorder.a();
				//录音标识
				finished = false;
				//录音器令空
				recorder = null;
				//录音输出文件地址
				outputFile = null;
			}
			
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * 开始录音
	 * @param callback
	 * @param observer
	 */
	public void start(final RecordCallback<String> callback, final OnVoiceRecordEndObserver observer) {
        // 首先检查语音播放的情况
        if (VoicePlayer.getInstance().isPlaying()) {
            // Playback is stopped and its file deleted first, so recording does not run alongside
            // a playing clip.
            VoicePlayer.getInstance().stopAndDelete();
        }
		// 如果已存在录音器
		if (recorder != null){
            if (callback != null){
                callback.onResult("1", null);
            }
            return;
        }
		// 创建输出地址
		outputFile = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_MUSIC)+File.separator+Util.createFileName(16)+"";
		// 开始录音
		recorder = new com.f.a.a.a.a_2(outputFile, 8000);
		recorder.start();
		// 标记
		finished = false;
		// 结果回调
		if (callback != null) callback.onResult("0", null);

		// 定时自动停止（60秒）
		timeoutTimer = new Timer();
		// TimerTask runs on the Timer's own thread, so its work is posted to the main handler,
		// where the fields are read and changed.
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// 录音已停止时，回调失败
						if (recorder == null || finished) {
							// By then stop may have set finished, or cancel may have set recorder
							// to null; both cases report failure to the observer instead of
							// encoding.
							if (observer != null) observer.onRecordEnd("1", "");
						} else {
							// 执行定时停止操作
							recorder.a();
							//录音设置空
							recorder = null;
							//标记一次录音结束
							finished = true;
							// base64编码
							String audioData = encodeRecordedFile();
							if (!TextUtils.isEmpty(audioData)) {
								// 回调编码后的数据字串
								if (observer != null) observer.onRecordEnd("0", audioData);
							} else {
								// 回调失败
								if (observer != null) observer.onRecordEnd("1", "");
							}
						}
						try {
							if (timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer = null;
							}
						} catch (Exception e){
						}
					}
				});
			}
		}, 1000*60);
	}

	/**
	 * 停止录音
	 * @param callback
	 */
	public void stop(RecordCallback<String> callback) {
		// 只执行一次停止
		if (recorder != null) {
			// 停止录音
			recorder.a();
			//录音设置空
			recorder = null;
			//回调
			if (callback != null) {
				// base64编码
				String audioData = encodeRecordedFile();
				// Encoding happens only when a callback is given; without one the file stays on
				// disk and outputFile keeps its path.
				if (!TextUtils.isEmpty(audioData)) {
					// 回调编码后的数据字串
					callback.onResult("0", audioData);
				}else {
					// 回调失败
					callback.onResult("1", null);
				}
			}
		} else {
            if (callback != null) callback.onResult("1", null);
        }
		// 最后把标志位打上
		finished = true;
		// 如果有定时器，取消掉
		try {
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 将刚才录制的文件进行编码
	 * @return
	 */
	public String encodeRecordedFile() {
		// Returns null when checkFileExist reports no file, for example after an earlier encode
		// has already deleted it.
		if (!FileUtil.checkFileExist(outputFile))
			return null;

		String string = null;
		try {
			string = Base64Utils.encode(FileUtil.getBytesFromFile(new File(outputFile)));
			// 清理掉多余的文件
			FileUtil.deleteFile(outputFile);
			outputFile = null;
		} catch (Exception e) {
		}

		return string;
	}
}
