/*
 * Opens a workbench application on the page's request and reports the outcome through the bridge
 * callback. handle passes app_id and expandParams to AppManager.openApp, along with a weakly held
 * host activity. The anonymous listener turns the task message into a Jmodel: error_code "0" on
 * success, or "1" plus the response text otherwise.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 打开工作台应用
 */
public class FetchWorkbenchAppHandler extends BaseJsHandler {

	public FetchWorkbenchAppHandler(
			WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView view, JSONObject data) {

        // parameters must be present: optJSONObject returns null without it, and the chained call
        // then throws.
        String appId = data.optJSONObject("parameters").optString("app_id");
        String expandParams = data.optJSONObject("parameters").optString("expandParams");
		// The activity is wrapped in a WeakReference so the pending task does not by itself keep
		// it alive.
		AppManager.getInstance().openApp("workbench", appId, "",
				new WeakReference<Activity>(view.getHostActivity()),
				new StringTaskListener() {
					@Override
					public void onStart(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface req) {

					}

					@Override
					public void onResult3(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface req, String responseString) {
						Jmodel jmodel = new Jmodel();
						// No reply is sent when either the task message or the callback is null.
						if (null != msg && null != callback) {
							// A what of 0 is reported as success; every other value is reported as
							// failure, with the raw response string as its description.
							if (msg.what == 0) {
								jmodel.setError_code("0");
							} else {
								jmodel.setError_code("1");
								jmodel.setError_description(responseString);
							}

							callback.callback(jmodel.toJson());
						}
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
