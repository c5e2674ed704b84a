/*
 * Opens a plugin chosen by the page and reports whether it opened. handle reads "plugin_id" from
 * the "parameters" object and calls AppManager.openPluginByLocation with location "workbench", a
 * fixed 0 and a weak reference to the host activity. The listener's onResult3 turns the task
 * message into a Jmodel: what 0 gives error code "0", and any other value gives "1" plus the error
 * description, sent to the callback as JSON.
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
 * 打开插件
 */
public class PluginOpenBridge extends BaseJsHandler {

    public PluginOpenBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject json) {
        JSONObject parameters = json.optJSONObject("parameters");
        String plugin_id = parameters.optString("plugin_id");
        // Passing the activity through a WeakReference means the pending open does not keep it
        // from being collected.
        AppManager.getInstance().openPluginByLocation("workbench", plugin_id, 0, new WeakReference<Activity>(view.getHostActivity()), new StringTaskListener() {

            @Override
            public void onStart(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

            }

            @Override
            public void onResult3(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String errorDescription) {
                if (callback == null) {
                    return;
                }
                Jmodel jmodel = new Jmodel();
                if (taskMessage != null) {
                    switch (taskMessage.what) {
                        case 0:
                            jmodel.setError_code("0");
                            break;
                        case 1:
                        default:
                            jmodel.setError_code("1");
                            jmodel.setError_description(errorDescription);
                            break;
                    }
                    callback.callback(jmodel.toJson());
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
