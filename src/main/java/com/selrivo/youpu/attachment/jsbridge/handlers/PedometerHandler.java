/*
 * Lets a web page switch the pedometer on or off. The page's enable flag is saved in the pedometer
 * shared preferences under PedometerKeys' enable key. Only a value of 1 also binds the pedometer
 * service, and no reply is sent to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Context;
import android.content.Intent;

import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.pedometer.PedometerKeys;
import com.selrivo.youpu.pedometer.PedometerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PedometerHandler extends BaseJsHandler {
	
	public PedometerHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}
	
	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		int enable = 0;
		try {
			// parameters is read as a string and parsed again; if it is missing or is not a JSON
			// object, enable stays 0 and 0 is saved.
			JSONObject jParams   = new JSONObject(data.optString("parameters"));
			enable = jParams.optInt("enable");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// commit writes synchronously before the service is bound.
		YouPuApplication.getContext().getSharedPreferences("pedometer", Context.MODE_PRIVATE)
				.edit().putInt(PedometerKeys.getEnableKey(), enable).commit();
		
		// Other values are stored but bind nothing; nothing in this handler unbinds the service.
		if (1 == enable) {
			PedometerManager.getInstance().bindPedometerService();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void release() {
		
	}
}
