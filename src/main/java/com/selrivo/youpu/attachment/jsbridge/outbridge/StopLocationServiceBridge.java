/*
 * Stops continuous location polling at the web page's request. On the main thread it stops
 * ContinuousGetLocationService if it is running, and it replies "0" right away.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.service.ContinuousGetLocationService;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.ServiceUtil;

import org.json.JSONObject;

/**
 * 关闭轮询定位
 */
public class StopLocationServiceBridge extends BaseJsHandler {
	private static final String TAG = "at";

	public StopLocationServiceBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handle(WebBrowserView page, JSONObject data) {
		// Without a callback nothing is stopped.
		if (callback == null) {
			return;
		}
		stopLocationService(page, callback);

	}

	@Override
	public void release() {

	}

	private void stopLocationService(WebBrowserView page, WVJBWebViewClient.WVJBResponseCallback callback) {
		// The stop is posted to the main thread and runs after the reply below has already been
		// sent.
		ESNBaseApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (ServiceUtil.isServiceRunning(ESNBaseApplication.getContext(), ContinuousGetLocationService.class)) {
					try {
						Intent intent = new Intent(ESNBaseApplication.getContext(), ContinuousGetLocationService.class);
						ESNBaseApplication.getContext().stopService(intent);
					} catch (Exception e) {
						EsnLogger.e(TAG, e);
					}
				}
			}
		});
		// The "0" reply is sent whether or not the service was running.
		respond("0", "", null);
	}
}
