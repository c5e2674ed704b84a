/*
 * Opens the native task log screen for the taskId the page supplies, passing it as the "task_id"
 * extra and starting it from the host fragment; nothing is sent back to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.task.TaskLogActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class TaskLogHandler extends BaseJsHandler {
    public TaskLogHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView jsContext, JSONObject parameters) {
        JSONObject params = parameters.optJSONObject("parameters");
        Intent intent = new Intent(jsContext.getHostActivity(), TaskLogActivity.class);
        // optString gives an empty string when taskId is absent, so the screen still opens, with
        // an empty id.
        intent.putExtra("task_id", params.optString("taskId"));
        jsContext.getHostFragment().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
