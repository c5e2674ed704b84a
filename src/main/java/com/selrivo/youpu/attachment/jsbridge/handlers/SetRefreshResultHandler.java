/*
 * Stores the page's refresh method and data as the host activity's RESULT_OK result, so the screen
 * that opened it receives them when this activity finishes. Nothing is sent back to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设定刷新结果
 */
public class SetRefreshResultHandler extends BaseJsHandler {
	public SetRefreshResultHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView bridge, JSONObject object) {
		// All three are needed; without them the result is left unchanged.
		if (bridge == null || bridge.getHostActivity() == null
				|| object == null) {
			return;
		}

		JSONObject parameters = object.optJSONObject("parameters");

		if (parameters == null) {
			return;
		}

		try {
			// getString throws JSONException when "refreshMethod" is absent, which is caught
			// below. The result is set only for a non-empty method.
			if (StringUtil.isNotEmptyOrNull(parameters
					.getString("refreshMethod"))) {
				Intent intent = new Intent();
				intent.putExtra(
						"refreshMethod",
						parameters.getString("refreshMethod"));
				// "data" is optional and is passed as an empty string when missing.
				intent.putExtra("refreshData",
						parameters.optString("data"));
				// setResult only records the result; it is delivered when the activity finishes.
				bridge.getHostActivity()
						.setResult(Activity.RESULT_OK, intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
