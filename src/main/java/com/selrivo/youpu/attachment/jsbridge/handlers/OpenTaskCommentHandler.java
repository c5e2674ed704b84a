/*
 * Opens the task comment screen for the taskId in the request's parameters, and replies with an
 * empty Jmodel once that screen returns. The screen is started from the host fragment with request
 * code 22. Requests without parameters, a host activity or a host fragment are ignored, so they
 * never get a reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.task.TaskCommentActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 打开任务评论页面，返回后回调
 */
public class OpenTaskCommentHandler extends BaseJsHandler {

    public OpenTaskCommentHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView attachment, JSONObject data) {
        JSONObject params = data.optJSONObject("parameters");
        if (params == null || attachment.getHostActivity() == null || attachment.getHostFragment() == null) {
            return;
        }
        Intent intent = new Intent(attachment.getHostActivity(), TaskCommentActivity.class);
        intent.putExtra("task_id", params.optString("taskId"));

        // Starting from the fragment routes the result to the fragment, which passes it on to
        // onActivityResult here.
        attachment.getHostFragment().startActivityForResult(intent, 22);
    }

    @Override
    public void release() {
        // only callback in onActivityResult
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 22 is answered. The reply carries no data and is sent for any result
        // code, including a cancel.
        if (requestCode == 22) {
            Jmodel jmodel = new Jmodel();
            callback.callback(GsonUtils.toJson(jmodel));

        }
    }
}
