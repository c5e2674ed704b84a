/*
 * Runs face detection through FaceDetectActivity and sends each success or error callback to a
 * presenter handler chosen by the "type" intent extra. As the FaceRecogView, it turns the
 * presenter's decisions into an activity result and finishes, or shows an error dialog. A
 * 30-second timer started in onCreate ends the page if detection takes too long, and each dialog
 * retry restarts it. Results always come back as RESULT_OK, carrying either accessToken and logId,
 * a "data" string, or a "code" extra.
 */
package com.selrivo.youpu.face.activity.outbridge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrivo.youpu.R;
import com.selrivo.youpu.face.activity.outbridge.FaceRecogContract.FaceRecogView;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.lorrivo.facelogin.FaceDetectActivity;

import java.lang.ref.WeakReference;

public class FaceRecogBridgeActivity extends FaceDetectActivity implements FaceRecogView {

	private FaceRecogResultPresenter presenter;

	private Handler timeoutHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		timeoutHandler = new TimeoutHandler(this);
		// Message 1 is the timeout. It fires 30000 ms after creation unless a retry replaces it.
		timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);
	}

	@Override
	public void onSuccess(String result) {
		EsnLogger.i("", "success" + "  type:" + getRecogType(), true);
		// The "login" and "verify" types share the smile-verify handling. A missing or unknown
		// type does nothing here.
		if ("add".equals(getRecogType())) {
			getPresenter().handleVerifyResult(result);
		} else if ("login".equals(getRecogType()) || "verify".equals(getRecogType())) {
			getPresenter().handleSmileVerifyResult(result);
		} else if ("pureIdentify".equals(getRecogType()) || "identify".equals(getRecogType())) {
			getPresenter().handleIdentifyResult(result);
		} else if ("smile".equals(getRecogType())) {
			getPresenter().handleFaceverifyResult(result);
		}
	}

	@Override
	public void onError(String result) {
		// For "verify", "identify", "pureIdentify" and "smile", the raw error string is returned
		// as "data" with RESULT_OK, so the caller must inspect it. For "login", a retryable
		// failure dialog is shown.
		if ("add".equals(getRecogType())) {
			getPresenter().handleDetectResult(result);
		} else if ("login".equals(getRecogType())) {
			getPresenter().handleErrorResult(result);
		} else if ("verify".equals(getRecogType()) || "identify".equals(getRecogType()) || "pureIdentify".equals(getRecogType()) || "smile".equals(getRecogType())) {
			returnDataResult(result);
		}
	}

	private String getRecogType() {
		return getIntent().getStringExtra("type");
	}

	private FaceRecogResultPresenter getPresenter() {
		// The presenter is created on the first callback and then reused.
		if (presenter == null) {
			presenter = new FaceRecogResultPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onServerError() {

	}

	@Override
	public void returnTokenResult(String accesstoken, String logId) {
		Intent data = new Intent();
		data.putExtra("accessToken", accesstoken);
		data.putExtra("logId", logId);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void returnDataResult(String dataStr) {
		Intent data = new Intent();
		data.putExtra("data", dataStr);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void showErrorDialog(int resid, boolean reTryEnable) {
		String tips = getString(resid);
		// With retry, the dialog offers "try again" plus an exit button that finishes the page.
		// Without retry, it offers only OK.
		int positive = reTryEnable ? R.string.try_one_time_more : R.string.ok;
		int nigative = R.string.exit;

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(tips).setButtonColor(R.color.color_37B).setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Either kind of positive button resets detection, so even the OK-only dialog
				// resumes scanning instead of closing the page.
				resetDetection();
				// Removing the pending message first keeps only one timeout queued.
				timeoutHandler.removeMessages(1);
				timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);
			}
		});
		if (reTryEnable) {
			builder.setNegativeButton(nigative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context so that strings such as the dialog texts follow the app's chosen
		// language.
		super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
	}

	/** 识别超时后以 code 252 结束页面 */
	private static class TimeoutHandler extends Handler {
		/**
		 * A weak reference lets a queued timeout avoid holding the activity. If the activity has
		 * been collected, the timeout does nothing.
		 */
		private WeakReference<FaceRecogBridgeActivity> activityRef;

		public TimeoutHandler(FaceRecogBridgeActivity activity) {
			activityRef = new WeakReference<FaceRecogBridgeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent data = new Intent();
				data.putExtra("code", 252);
				FaceRecogBridgeActivity activity = activityRef.get();
				if (activity != null) {
					activity.setResult(RESULT_OK, data);
					activity.finish();
				}
			}
		}
	};
}
