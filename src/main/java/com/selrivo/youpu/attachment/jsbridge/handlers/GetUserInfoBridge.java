/*
 * Gives the page the current session details: access token, version code, qzId and member id. Each
 * is put into a string map and sent with error code "0" and a success description.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetUserInfoBridge extends BaseJsHandler {

	public GetUserInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		// Without a callback, nothing is built.
		if (callback == null)
			return;
		Jmodel model = new Jmodel();

		Map<String, String> dataMap = new HashMap<String, String>();
		try {
			model.setError_description("成功");
			model.setError_code("0");
			dataMap.put("access_token", UserInfoManager.getInstance().getAccessToken());
			dataMap.put("vercode", ESNConstants.VERCODE);
			// Concatenating with "" turns each id into a string, whatever type its getter returns.
			dataMap.put("qz_id", UserInfoManager.getInstance().getQzId() + "");
			dataMap.put("muid", UserInfoManager.getInstance().getMuserId() + "");
			model.setData(dataMap);
			callback.callback(model.toJson());
		} catch (Exception e) {
			e.printStackTrace();
			model.setError_description("未能获取到相关信息");
			callback.callback(model.toJson());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release() {
	}
}
