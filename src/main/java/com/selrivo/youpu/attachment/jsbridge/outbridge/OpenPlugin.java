/*
 * Opens a workbench plugin that a page names by plugin_id. It calls
 * AppManager.openPluginByLocation with a weak reference to the host activity. When the listener's
 * onResult3 runs, the result is reported through the bridge callback. A message whose what is 0
 * becomes error_code 0. Any other value becomes 1, with the error description attached.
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
 * 打开插件
 * 
 */
public class OpenPlugin extends BaseJsHandler {

	public OpenPlugin(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView browser, JSONObject data) {
		String pluginId = data.optString("plugin_id");
		// The activity is wrapped in a WeakReference, so a plugin open that is still pending does
		// not hold a finished activity in memory.
		AppManager.getInstance().openPluginByLocation("workbench", pluginId, 0, new WeakReference<Activity>(browser.getHostActivity()),
				new StringTaskListener() {
					@Override
					public void onStart(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri) {
						
					}

					@Override
					public void onResult3(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri, String errorDescription) {
					    // The callback is checked before any reply is built. A null msg further
					    // down also ends without sending an answer.
					    if(callback == null) {
					        return;
					    }
						Jmodel jmodel = new Jmodel();
						if (msg != null) {
							// what equal to 0 means success. For example, what 2 gives
							// {"error_code":"1"} together with the description.
							if (msg.what == 0) {
								jmodel.setError_code("0");
							} else {
								jmodel.setError_code("1");
								jmodel.setError_description(errorDescription);
							}
	
							callback.callback(jmodel.toJson());
						}
					}
				});

	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
