/*
 * Looks up an app in the local AppDb by the appId the page sends and replies with its name and
 * icon. handle checks the input, queryApp runs the lookup, and each outcome goes back through
 * respond with its own code.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.vo.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAppInfoBridge extends BaseJsHandler {

	public GetAppInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {

		// The failures are distinct: null data answers "-1", and an empty or missing appId answers
		// "400".
		if (data == null)
		{
			respond("-1", "json is error", null);
			return;
		}
		
		String appId = data.optString("appId");
		
		if (TextUtils.isEmpty(appId))
		{
			respond("400", "appId"+appId, null);
			return;
		}
		
		queryApp(appId);
		
	}
	
	private void queryApp(String appId)
	{
		// The lookup matches the "id" column against appId as a string, using the local database
		// only.
		App app = AppDb.getInstance().query(App.class, "id", appId);
		
		if (app == null)
		{
			// When nothing is found, the reply uses code "1" with an empty string as data instead
			// of null.
			respond("1", "未找到该应用", "");
			return;
		}
		
		String appName = app.getName();
		String appLogo = app.getIcon();
		
		Map<String,String> result = new HashMap<>();
		
		result.put("name", appName);
		result.put("icon", appLogo);
		
		respond("0", "", result);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release() {
	}
}
