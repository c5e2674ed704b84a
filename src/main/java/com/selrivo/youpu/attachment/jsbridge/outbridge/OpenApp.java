/*
 * Opens a workbench app that a page asks for. handle reads app_id and expandParams and passes them
 * to AppManager.openApp, together with a weak reference to the host activity. The outcome reaches
 * the page through the bridge callback when the listener's onResult3 runs. A message whose what is
 * 0 answers error_code 0. Any other value answers 1 along with the error description.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 打开应用
 * 
 */
public class OpenApp extends BaseJsHandler {

	public OpenApp(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView browser, JSONObject data) {
		String appid = data.optString("app_id");
		String expandParams = data.optString("expandParams");
		// The host activity is held only weakly, so a pending open does not keep a closed activity
		// in memory.
		AppManager.getInstance().openApp("workbench", appid, "", 
				new WeakReference<Activity>(browser.getHostActivity()), new StringTaskListener(){

			@Override
			public void onResult3(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri, String errorDescription) {
				Jmodel jmodel = new Jmodel();
				// If msg is null or there is no callback, nothing is sent and the page never gets
				// an answer.
				if (msg != null && callback != null) {
					if (msg.what == 0) {
						jmodel.setError_code("0");
					} else {
						jmodel.setError_code("1");
						jmodel.setError_description(errorDescription);
					}

					// The reply is the Jmodel converted to JSON, so the page reads error_code and,
					// on failure, error_description.
					callback.callback(jmodel.toJson());
				}
			}

			@Override
			public void onStart(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri) {
			}
		}, "app|web", false, false, expandParams);

	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
