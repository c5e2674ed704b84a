/*
 * Starts continuous location polling for the web page by launching ContinuousGetLocationService
 * and waits for a StartLocationEvent before replying. startLocationService registers for the event
 * and then starts the service on the main thread. onEventMainThread unregisters and answers "0" on
 * success or "1" on failure. release stops the service if it is still running, so polling ends
 * with this handler.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Build;

import com.selrivo.youpu.app.service.ContinuousGetLocationService;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.StartLocationEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.ServiceUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 开始轮询定位
 */
public class StartLocationServiceBridge extends BaseJsHandler {
	private static final String TAG = "as";

	public StartLocationServiceBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handle(WebBrowserView page, JSONObject data) {
		// Without a callback nothing is started.
		if (callback == null) {
			return;
		}

		startLocationService(page, callback);

	}

	@Override
	public void release() {
		// The handler is unregistered only if it is still waiting for a start event.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// The running check and the stop both run on the main thread.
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
	}

	/**
	 * Unregistering first keeps the reply to one per start. A null event or isStartSuccess false
	 * gives "1".
	 */
	public void onEventMainThread(StartLocationEvent e) {
		EventBus.getDefault().unregister(this);
		if (e == null || !e.isStartSuccess) {
			respond("1", "", null);
		} else {
			this.respond("0", "", null);
		}
	}

	private void startLocationService(WebBrowserView page, WVJBWebViewClient.WVJBResponseCallback callback) {
		// Registration happens before the service is started so that its start event is not
		// missed.
		EventBus.getDefault().register(this);
		ESNBaseApplication.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ESNBaseApplication.getContext(), ContinuousGetLocationService.class);

				// From API 26 onward, a service started in the background must use
				// startForegroundService and then call startForeground itself. Older versions use
				// startService.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					ESNBaseApplication.getContext().startForegroundService(intent);
				} else {
					ESNBaseApplication.getContext().startService(intent);
				}
			}
		});

	}
}
