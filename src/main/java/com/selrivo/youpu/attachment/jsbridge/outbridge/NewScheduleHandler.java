/*
 * Opens the new-schedule screen for a start time and member taken from the page's payload, then
 * answers the page with a serialized empty Jmodel.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 打开日程新建页面
 * 参数： {"time" : 日程开始时间，s（可选，不传为当前时间）,
 * "memberId" : Integer　可选，默认为当前用户
 * }
 * 成功回调： {"error_code" : 0}
 */
public class NewScheduleHandler extends BaseJsHandler {

    public NewScheduleHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // The time is in seconds; with no time key it falls back to the current clock divided by
        // 1000, so a clock of 12,345 ms gives 12 s.
        long time = data.optLong("time", System.currentTimeMillis() / 1000);
        // With no memberId the schedule is made for the signed-in user as reported by
        // UserInfoManager.
        int memberId = data.optInt("memberId", UserInfoManager.getInstance().getMuserId());
        NewScheduleActivity.startForTime(bridgeContext.getHostActivity(), time, memberId);
        // The reply is built from a fresh Jmodel and sent straight through the callback, not
        // through respond.
        Jmodel<Object> model = new Jmodel<>();
        callback.callback(GsonUtils.toJson(model));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
