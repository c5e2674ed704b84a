/*
 * Opens the schedule detail screen for the ids sent by the page and answers "0" right after
 * starting it, without waiting for a result.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

import org.json.JSONObject;

public class ScheduleDetailHandler extends BaseJsHandler {
    public ScheduleDetailHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {

    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject data) {

        // No response is sent when the data or the host activity is missing.
        if (data == null || browserView.getHostActivity() == null) {
            return;
        }
        // Without member_id, the current user's id is used; missing scheduleId and subId become 0,
        // and a missing currentDay becomes "".
        int memberId = data.optInt("member_id", UserInfoManager.getInstance().getMuserId());
        int scheduleId = data.optInt("scheduleId");
        int subId = data.optInt("subId");
        String day = data.optString("currentDay");

        NewScheduleDetailActivity.startDetailAt(browserView.getHostActivity(), scheduleId, subId, memberId, 2, day);
        respond("0", "", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
