/*
 * Opens the app market screen from a web page. handle ignores the payload, builds an intent for
 * AppMarketActivity from the host activity and starts it through the host fragment. It does
 * nothing when either host object is missing, and it never answers the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.AppMarketActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class OpenAppMarketHandler extends BaseJsHandler {

	public OpenAppMarketHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView view, JSONObject data) {
		if (view.getHostActivity() == null || view.getHostFragment() == null)
			return;
		// 打开应用市场
		Intent intent = new Intent(view.getHostActivity(),
				AppMarketActivity.class);

		view.getHostFragment().startActivity(intent);
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
