/*
 * Plays audio sent by the page as a base64 string, or resumes the current playback when no audio
 * is given. handle chooses between the two using the "bytes" field and the player state of the
 * shared VoicePlayer singleton. playBytes saves the audio to a file, starts playback, and answers
 * with the error code the player reports. An optional callback name makes the page's handler run
 * when playback ends. release and isBlocking both stop and delete the current playback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.VoicePlayer;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.OnVoicePlayEndObserver;
import com.galnovex.chaoke.base.esn.interfaces.PlayCallback;
import com.galnovex.chaoke.base.esn.util.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 播放录音
 */

public class VoicePlayBridge extends BaseJsHandler {

	private OnVoicePlayEndObserver playEndObserver;

	/**
	 * Taken from the latest handle call and read by the end-of-play observer once playback
	 * finishes.
	 */
	private String callbackName = null;


	public VoicePlayBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView browser, JSONObject data) {

		if (browser == null || data == null) {
			return;
		}

		String bytes = null;
		try {
			bytes = data.optString("bytes");
			callbackName = data.optString("callback");
		} catch (Exception e) {

		}

		// With bytes, a new clip plays only when nothing is loaded, otherwise the answer is "1"
		// with "Playing"; without bytes, a loaded clip resumes, otherwise the answer is "1" with
		// "No Playing".
		if (!StringUtils.isNullOrEmpty(bytes)) { // 播放语音
			if (!VoicePlayer.getInstance().hasPlayer()) {
				playBytes(browser, bytes);
			} else {
				respond("1", "Playing", null);
			}
		} else { // 继续播放
			if (VoicePlayer.getInstance().hasPlayer()) {
				VoicePlayer.getInstance().resume();
			} else {
				respond("1", "No Playing", null);
			}
		}
	}

	public void playBytes(final WebBrowserView browser, String bytes) {
		try {
			// An end observer is built only when a callback name was given; it calls the page
			// handler with an empty JSON object.
			if (!StringUtils.isNullOrEmpty(callbackName)) {
				playEndObserver = new OnVoicePlayEndObserver() {
					@Override
					public void onPlayEnd() {
						if (browser != null) {
							JSONObject param = new JSONObject();
							browser.getMenuProvider().callHandler(callbackName, param);
						}
					}
				};
			}

			String fileName = VoicePlayer.saveBase64Audio(bytes);
			File f = new File(fileName);
			// A missing saved file and an exception while saving or starting playback both answer
			// "1".
			if (f.exists()) {
				VoicePlayer.getInstance().play(fileName, new PlayCallback() {
					@Override
					public void onResult(String errCode, Object path) {
						respond(errCode, "", null);
					}
				}, playEndObserver);
			} else {
				respond("1", "", null);
			}
		} catch (Exception e) {
			respond("1", "", null);
		}
	}

	@Override
	public void release() {
		if (VoicePlayer.getInstance().getPlayer() != null) {
			VoicePlayer.getInstance().stopAndDelete();
		}
	}

	@Override
	public boolean isBlocking() {
		// Checking whether the handler blocks also stops and deletes any current playback before
		// returning the base result.
		if (VoicePlayer.getInstance().getPlayer() != null) {
			VoicePlayer.getInstance().stopAndDelete();
		}
		return super.isBlocking();
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
