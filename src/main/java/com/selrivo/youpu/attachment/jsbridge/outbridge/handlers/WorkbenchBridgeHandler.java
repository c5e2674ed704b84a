/*
 * Opens a workbench app by id for a web page and reports whether the open task succeeded. handle
 * passes the page's app_id to AppManager.openApp along with a weak reference to the host activity.
 * The listener turns the task's what code into a Jmodel error_code and sends the JSON back through
 * the bridge callback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.handlers;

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

public class WorkbenchBridgeHandler extends BaseJsHandler {

    public WorkbenchBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView v, JSONObject data) {
        // A missing app_id becomes an empty string.
        String appId = data.optString("app_id");
        // The activity is held only weakly, so the pending task does not stop it from being
        // collected.
        AppManager.getInstance().openApp("workbench", appId, "", new WeakReference<Activity>(v.getHostActivity()), new StringTaskListener() {
            @Override
            public void onStart(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface api) {

            }

            @Override
            public void onResult3(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface api, String message) {
                Jmodel jmodel = new Jmodel();
                // Nothing is sent when the task message or the callback is null. A what of 0 maps
                // to "0". Any other value maps to "1", with message as the description.
                if (taskMessage != null && callback != null) {
                    if (taskMessage.what == 0) {
                        jmodel.setError_code("0");
                    } else {
                        jmodel.setError_code("1");
                        jmodel.setError_description(message);
                    }
                    callback.callback(jmodel.toJson());
                }
            }
        }, "app|web", false, false, "");

    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
