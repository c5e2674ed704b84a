/*
 * Starts face recognition for a web page and sends the outcome back to it. handle copies the
 * page's parameters into a FaceRecogParam. FaceRecogLauncher hands back an Intent through an
 * ICallback, and that Intent is started from the host fragment for a result. onActivityResult
 * passes every result, whatever its request code, to FaceResultHandler. Its string output is
 * wrapped as a Jmodel's data and sent to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.face.launch.FaceRecogLauncher;
import com.selrivo.youpu.face.launch.FaceResultHandler;
import com.selrivo.youpu.face.vo.FaceRecogParam;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.YActivityResult;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 人脸识别，走统一的api
 * 扫描即开启识别。
 *
 */
public class FaceRecogHandler2 extends BaseJsHandler {
	private static final String TAG = "co";

	public FaceRecogHandler2(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView webView, JSONObject data) {
		JSONObject jp = data.optJSONObject("parameters");
		String sysId = jp.optString("sysId");
		boolean isForSign = jp.optBoolean("isForSign");// 签到or绑定，true-签到,false-绑定
		String groupId = jp.optString("groupId");
		String crossSpaceId = jp.optString("crossSpaceId");
		
		int type = jp.optInt("type");
		// aceCode is always an empty string here; the page has no parameter to set it.
		String  aceCode      = "";
		boolean isNeedQueryRegStat = jp.optBoolean("needQueryRegStat");

		FaceRecogParam faceRecogParam = new FaceRecogParam(isForSign, groupId, sysId, aceCode, crossSpaceId);
		faceRecogParam.setType(type);
		faceRecogParam.setNeedQueryRegStat(isNeedQueryRegStat);
		new FaceRecogLauncher().launchRecog(new ICallback() {
			@Override
			public void onResult(Object result) {
				deliverIntent((Intent)result);
			}

			public void deliverIntent(final Intent intent) {
				// The launcher may name its own request code in the extra_request_code extra; 100
				// is used when that extra is absent.
				int requestCode = intent.getIntExtra("extra_request_code", 100);
				webView.getHostFragment().startActivityForResult(intent, requestCode);
			}
		}, faceRecogParam);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request code check is made, so any result delivered to this handler goes to
		// FaceResultHandler.
		new FaceResultHandler().handleResultOrJson(new ICallback() {
			@Override
			public void onResult(Object result) {
				deliverResult((String)result);
			}

			public void deliverResult(String result) {
			MLog.i(TAG, "result=" + result);
				// A fresh Jmodel carries only the result string as its data; its other fields keep
				// their defaults.
				Jmodel jmodel = new Jmodel();
				jmodel.setData(result);
				MLog.i(TAG, "callback=" + jmodel.toJson());
				callback.callback(jmodel.toJson());
			}
		}, new YActivityResult(requestCode, resultCode, data), false);
	}

	@Override
	public void release() {
		
	}
	
}
