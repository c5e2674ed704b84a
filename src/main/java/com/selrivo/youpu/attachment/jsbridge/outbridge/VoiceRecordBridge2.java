/*
 * Records audio for the page after getting microphone permission and delivers the recording to a
 * handler named by the page. handle refuses a new request while VoiceRecorder is already
 * recording, then asks the host activity for RECORD_AUDIO; only a grant leads to startRecording.
 * Recording starts on a pool thread, the start callback's error code answers the bridge call, and
 * the finished recording reaches the page later through the end observer. release and isBlocking
 * cancel any recording in progress.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.VoiceRecorder;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.interfaces.OnVoiceRecordEndObserver;
import com.galnovex.chaoke.base.esn.interfaces.RecordCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

import org.json.JSONObject;

/**
 * 录音
 */

public class VoiceRecordBridge2 extends BaseJsHandler {

	private OnVoiceRecordEndObserver recordEndObserver;

	public VoiceRecordBridge2(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView browser, final JSONObject data) {

		if (browser == null) {
			return;
		}

		// A missing browser, host activity or data returns with no response.
		if (browser.getHostActivity() == null) {
			return;
		}

		if (data == null) {
			return;
		}

		// Only one recording runs at a time; a second call answers "1" with "Recording".
		if (VoiceRecorder.getInstance().isRecording()) {
			respond("1", "Recording", null);
			return;
		}
        ((MFragmentActivity)browser.getHostActivity()).requestPermission(20, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] grantedPermission, String[] deniedPermission) {
                // A null or empty granted list counts as denial and answers "405" with no message.
                if (grantedPermission != null && grantedPermission.length > 0) {
                    startRecording(browser,data);
                } else {
                    respond("405",null,null);
                }
            }
        });
	}

	public void startRecording(final WebBrowserView browser, JSONObject data) {
		// optString returns an empty string for an absent key, in which case no observer is built
		// and the recording ends without calling the page.
		final String callbackName = data.optString("callback");

		if (!TextUtils.isEmpty(callbackName)) {
			recordEndObserver = new OnVoiceRecordEndObserver() {
				@Override
				public void onRecordEnd(String path, final String bytes) {
					if (browser != null) {
						JSONObject param = new JSONObject();
						try {
							param.put("bytes", bytes);
						} catch (Exception e) {

						}
						// The page handler receives {"bytes": ...} with the recorded data; if the
						// put fails, the handler is still called with an empty object.
						browser.getMenuProvider().callHandler(callbackName, param);
					}
				}
			};
		}
		// VoiceRecorder.start runs on CommonThreadPoolExecutor rather than on the calling thread;
		// its callback's error code becomes the bridge answer, and an exception answers "1" with
		// the exception message.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					VoiceRecorder.getInstance().start(new RecordCallback() {
						@Override
						public void onResult(String errCode, Object path) {
							respond(errCode, "", null);
						}
					}, recordEndObserver);
				} catch (Exception e) {
					respond("1", e.getMessage(), null);
				}
			}
		});
	}

	@Override
	public void release() {
		if (VoiceRecorder.getInstance().isRecording()) {
			VoiceRecorder.getInstance().cancel();
		}
	}

	@Override
	public boolean isBlocking() {
		// Checking whether the handler blocks also cancels an active recording before returning
		// the base result.
		if (VoiceRecorder.getInstance().isRecording()) {
			VoiceRecorder.getInstance().cancel();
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
