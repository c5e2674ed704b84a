/*
 * Parses the raw JSON strings from face detection and decides whether each one counts as success
 * for its mode. On success it hands the view an access token or a re-serialized result. On failure
 * it asks for an error dialog: retry is off for registration and detection failures and on for
 * verify and identify failures. Every call to the view first checks that it is not null.
 */
package com.selrivo.youpu.face.activity.outbridge;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.face.activity.outbridge.FaceRecogContract.FaceRecogPresenter;
import com.selrivo.youpu.face.activity.outbridge.FaceRecogContract.FaceRecogView;
import com.selrivo.youpu.vo.FaceverifyBean;
import com.selrivo.youpu.vo.SmileIdentifyResult;
import com.selrivo.youpu.vo.SmileVerifyResult;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecogResultPresenter implements FaceRecogPresenter {

	private FaceRecogView view;

	public FaceRecogResultPresenter(FaceRecogView view) {
		this.view = view;
	}

	public void handleVerifyResult(String result) {
		MLog.i("", "" + result);
		try {
			JSONObject resultObject = new JSONObject(result);
			// optInt returns 0 when "status" is absent, so a missing status counts as a failure.
			// For example, {"status":1,"log_id":"a","accesstoken":"t"} returns token "t" and log
			// "a".
			int status = resultObject.optInt("status");
			String logId = resultObject.optString("log_id");
			String accesstoken = resultObject.optString("accesstoken");

			if (status == 1) {
				if (view != null) {
					view.returnTokenResult(accesstoken, logId);
				}
			} else {
				showRegFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showRegFailure();
		}
	}

	public void handleDetectResult(String result) {
		MLog.i("", "" + result);
		try {
			JSONObject resultObject = new JSONObject(result);
			int resultNum = resultObject.optInt("result_num");
			// A result_num of 0 or none gives the registration failure, any other value gives the
			// detection failure, and unparsable JSON also gives the registration failure.
			if (resultNum == 0) {
				showRegFailure();
			} else {
				showDetectFailure();
			}
		} catch (Exception e) {
			showRegFailure();
		}
	}

	public void handleSmileVerifyResult(String result) {
		MLog.i("", "" + result);
		try {
			SmileVerifyResult smileVerifyResult = GsonUtils.toObject(result, new TypeToken<SmileVerifyResult>() {
			}.getType());

			// A null parse result throws here, and the catch turns that into the verify failure.
			// Success is re-serialized from the bean, so only the fields it models are passed on.
			if (smileVerifyResult.getStatus() == 1) {
				if (view != null) {
					view.returnDataResult(GsonUtils.toJson(smileVerifyResult));
				}
			} else {
				showVerifyFailure();
			}
		} catch (Exception e) {
			showVerifyFailure();
		}
	}

	public void handleErrorResult(String result) {
		MLog.i("", "" + result);
		showVerifyFailure();
	}

	public void handleIdentifyResult(String result) {
		MLog.i("", "人脸比对结果:" + result);
		SmileIdentifyResult smileIdentifyResult = GsonUtils.toObject(result, new TypeToken<SmileIdentifyResult>() {
		}.getType());
		// This handler has no try block, so this guard is the only defence. It rejects a null
		// parse, a status other than 1, or a missing or empty result list.
		if (smileIdentifyResult == null || smileIdentifyResult.getStatus() != 1 || smileIdentifyResult.getResult() == null || smileIdentifyResult.getResult().size() <= 0) {
			showIdentifyFailure();
		} else {
			if (view != null) {
				view.returnDataResult(GsonUtils.toJson(smileIdentifyResult));
			}
		}
	}

	public void handleFaceverifyResult(String result) {
		MLog.i("", "" + result);
		// The bean is forwarded without any status check, so any result that parses is returned as
		// data.
		FaceverifyBean fbBean = GsonUtils.toObject(result, new TypeToken<FaceverifyBean>() {
		}.getType());
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.put("smilescore", fbBean != null ? fbBean.getSmileScore() : "");
			if (view != null) {
				view.returnDataResult(GsonUtils.toJson(fbBean));
			}
		} catch (JSONException e) {
		}
	}

	private void showRegFailure() {
		showMessage(R.string.app_sign_face_reg_fail, false);
	}

	private void showDetectFailure() {
		showMessage(R.string.app_sign_face_detect_fail, false);
	}

	private void showVerifyFailure() {
		showMessage(R.string.app_sign_face_verify_fail2, true);
	}

	private void showIdentifyFailure() {
		// Identify failures use the same retryable message as verify failures.
		showMessage(R.string.app_sign_face_verify_fail2, true);
	}

	private void showMessage(int res, boolean reTryEnable) {
		if (view != null) {
			view.showErrorDialog(res, reTryEnable);
		}
	}
}
