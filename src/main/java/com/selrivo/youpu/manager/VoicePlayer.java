/*
 * Singleton that wraps one Android MediaPlayer for playing voice clips from a path, plus a helper
 * that writes Base64 audio to a file. play discards any existing player, prepares a new one
 * asynchronously and starts it once it is prepared. Completion, an error or a failure during setup
 * each reset player, currentPath and paused, so afterwards hasPlayer returns false and isPlaying
 * returns false. The paused flag allows pause only while playing and resume only after a pause.
 * stopAndDelete stops playback and deletes the file being played; VoiceRecorder calls it before it
 * starts recording.
 */
package com.selrivo.youpu.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;

import com.galnovex.chaoke.base.esn.interfaces.OnVoicePlayEndObserver;
import com.galnovex.chaoke.base.esn.interfaces.PlayCallback;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.io.File;

/**
 * 音频播放器
 */
public class VoicePlayer {
	private static volatile VoicePlayer instance;
	private MediaPlayer player;
	/** 是否处于暂停状态，暂停后只能恢复 */
	private boolean paused = false;
    /**
     * Kept so that stopAndDelete knows which file to remove.
     */
    private String currentPath = null;

	public static VoicePlayer getInstance() {
		if (instance == null) {
			synchronized (VoicePlayer.class) {
				if (instance == null) {
					instance = new VoicePlayer();
				}
			}
		}
		return instance;
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	/**
	 * 播放音频
	 * @param path
	 * @param callback
	 * @param observer
	 */
	public void play(String path, final PlayCallback callback, final OnVoicePlayEndObserver observer) {
        try {
            // 如果已有播放器，先停止并释放
			if (player != null) {
				// The old player is stopped and released before a new one is created, so at most
				// one player instance is held at a time.
				player.stop();
				player.release();
				player = null;
                currentPath = null;
				paused = false;
			}
			//设置参数
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			//异步进行
			player.prepareAsync();
            currentPath = path;
            paused = false;
			// The listeners read the field, not their mediaPlayer argument, so they act on
			// whichever player is current when they fire.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					if (player != null) {
						player.start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// The observer is told about the end only while the field is still set.
					if (observer != null && player != null) {
						observer.onPlayEnd();
					}
					// 播完了之后都清空
					player = null;
                    currentPath = null;
					paused = false;
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
					if (callback != null) {
						callback.onResult("1", null);
					}
					// 无论如何，播放错误都得清空
					player = null;
                    currentPath = null;
					paused = false;
					// Returning false makes MediaPlayer go on to call the completion listener, as
					// Android specifies when an error listener returns false.
					return false;
				}
			});
			if (callback != null) {
				// "0" only means setup reached prepareAsync without throwing, not that playback
				// has begun; a later failure arrives as "1" through the error listener.
				callback.onResult("0", null);
			}
		} catch (Exception e) {
            if (callback != null) {
                callback.onResult("1", null);
            }
			player = null;
            currentPath = null;
			paused = false;
		}
	}

    public void stopAndDelete() {
		try {
			if (player != null) {
				player.stop();
				player.release();
                // The file is deleted only when a player existed; otherwise only the fields are
                // reset.
                if (FileUtil.checkFileExist(currentPath)) {
                    FileUtil.deleteFile(currentPath);
                }
			}
        } catch (Exception e) {
        }
		player = null;
        currentPath = null;
    }

    /**
     * 暂停播放
     */
	public void pause() {
		try {
			// Requiring paused to be false keeps a second pause from overwriting the state that
			// resume depends on.
			if (player != null && player.isPlaying() && paused == false) {
				player.pause();
				paused = true;
			}
		} catch (Exception e) {

		}
	}

    /**
     * 恢复播放
     */
	public void resume() {
		try {
			if (player != null && !player.isPlaying() && paused == true) {
				player.start();
				paused = false;
			}
		} catch (Exception e) {

		}
	}

    /**
     * 是否正在播放
     * @return
     */
	public boolean isPlaying() {
		try {
			if (player != null) {
				return player.isPlaying();
			}
		} catch (Exception e) {
		}
		return false;
	}

    /**
     * 是否有播放器
     * @return
     */
	public boolean hasPlayer() {
        return player != null;
    }
	
	/**
	 * 将Base64的字符串保存为录音文件后返回地址
	 * @param base64string
	 * @return
	 */
	public static String saveBase64Audio(String base64string){

		// The file goes into the reserved music storage directory under a name from
		// Util.createFileName(16), with no extension; if decoding throws, the path is still
		// returned and the file may be missing or partial.
		String filePath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_MUSIC)+File.separator+Util.createFileName(16)+"";

		try{

			Base64Utils.decodeToFile(filePath, base64string);
		}catch(Exception e){
			e.printStackTrace();
		}

		return filePath;
	}

}
