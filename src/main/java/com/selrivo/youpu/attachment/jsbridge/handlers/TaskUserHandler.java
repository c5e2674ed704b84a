/*
 * Opens the native task user screen for a page-supplied task, forwarding taskId and type as extras
 * and launching from the host fragment without replying to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.task.TaskUserActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class TaskUserHandler extends BaseJsHandler {
    public TaskUserHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView jsContext, JSONObject parameters) {
        JSONObject params = parameters.optJSONObject("parameters");
        Intent intent = new Intent(jsContext.getHostActivity(), TaskUserActivity.class);
        intent.putExtra("task_id", params.optString("taskId"));
        // optInt gives 0 for a missing or non-numeric type, and a missing taskId becomes an empty
        // string.
        intent.putExtra("user_type", params.optInt("type"));
        jsContext.getHostFragment().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
