/*
 * Opens the schedule detail screen for the schedule and sub-entry named in the payload, showing
 * the given member's schedule or, by default, the signed-in user's, then replies to the page with
 * a serialized empty Jmodel.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 打开日程详情新页面
 * 参数： {"scheduleId" : Integer
 * "subId" : Integer
 * "memberId" : Integer　可选，默认显示当前用户日程
 * }
 * 成功回调： {"error_code" : 0}
 */
public class ScheduleDetailHandler2 extends BaseJsHandler {

    public ScheduleDetailHandler2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // A null payload means nothing is opened and no reply is sent.
        if (data != null) {
            // UserInfoManager supplies the default member, so an absent memberId shows the current
            // user's schedule.
            int memberId = data.optInt("memberId", UserInfoManager.getInstance().getMuserId());
            // Missing scheduleId or subId come through as 0 from optInt and are passed on
            // unchanged.
            int scheduleId = data.optInt("scheduleId");
            int sunId = data.optInt("subId");
            NewScheduleDetailActivity.startDetail(bridgeContext.getHostActivity(),scheduleId,sunId, memberId,2);
            Jmodel<Object> model = new Jmodel<>();
            callback.callback(GsonUtils.toJson(model));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
