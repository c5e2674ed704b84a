/*
 * Opens the schedule detail screen for the scheduleId and subId given by the page, passing a fixed
 * last argument of 2. member_id defaults to the current user's muser id, and the page gets no
 * reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 查看日程详情
 */
public class ScheduleDetailHandler extends BaseJsHandler {
    public ScheduleDetailHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridge, JSONObject object) {
        JSONObject parameters = object.optJSONObject("parameters");
        // Without "parameters" nothing is opened.
        if (parameters != null) {
            // The default applies only when the key is missing or not a number.
            int member_id = parameters.optInt("member_id", UserInfoManager.getInstance().getMuserId());
            // Missing ids become 0 and are still passed to startDetail.
            int scheduleId = parameters.optInt("scheduleId");
            int subId = parameters.optInt("subId");
            NewScheduleDetailActivity.startDetail(bridge.getHostActivity(), scheduleId, subId, member_id, 2);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
