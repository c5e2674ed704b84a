/*
 * Starts a face-verification screen for the web page and reports the outcome back through the
 * bridge response. handle turns the request JSON into a FaceVerifyParam, asks FaceBridgeLauncher
 * for an Intent and starts it from the host fragment. The host then routes the activity result to
 * onActivityResult, which answers the page. Because launching and answering happen in these two
 * separate calls, the response only arrives after the face screen finishes.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.face.launch.FaceBridgeLauncher;
import com.selrivo.youpu.face.vo.FaceOutBridgeParam;
import com.selrivo.youpu.vo.FaceverifyBean;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 人脸识别
 */

public class FaceVerifyBridge extends BaseJsHandler {

	public FaceVerifyBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView browser, JSONObject data) {
		FaceVerifyParam options = (FaceVerifyParam) GsonUtils.toObject(data, FaceVerifyParam.class);
		// Missing or unparseable JSON falls back to default parameters, so the launcher always
		// gets a non-null param whose type comes from the subclass below.
		if (options == null) {
			options = new FaceVerifyParam();
		}
		FaceBridgeLauncher launcher = new FaceBridgeLauncher();
		launcher.launch(options, new ICallback() {
			@Override
			public void onResult(Object data) {
				startFaceActivity((Intent) data);
			}

			public void startFaceActivity(Intent intent) {
				// Request code 0 is used; onActivityResult answers for whatever result it receives
				// and does not read requestCode.
				browser.getHostFragment().startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//人脸识别
		int resultCode1 = data != null ? data.getIntExtra("code", -1) : -1;//错误码
		// A missing Intent gives -1, so only an explicit code of 252 produces the "-2" timeout
		// answer; every other code falls through to a "0" response.
		if (resultCode1 == 252) {
			respond("-2", ESNBaseApplication.getContext().getResources().getString(R.string.detect_timeout), null);
			return;
		}
		//人脸识别结果
		String faceverifyData = data != null ? data.getStringExtra("data") : "";
		// A null Intent leaves the string empty; when no bean is parsed, smileScore is sent as an
		// empty string, giving {"smileScore":""}.
		FaceverifyBean faceverifyBean = (FaceverifyBean) GsonUtils.toObject(faceverifyData, FaceverifyBean.class);
		Map result = new HashMap();
		result.put("smileScore", faceverifyBean != null ? faceverifyBean.getSmileScore() : "");
		respond("0", "", result);
		MLog.i("lwf", "callback:" + GsonUtils.toJson(result));
	}

	/**
	 * Default launch parameters with the type fixed to 4 for this bridge.
	 */
	private static class FaceVerifyParam extends FaceOutBridgeParam {

		@Override
		public int getType() {
			return 4;
		}
	}
}
