/*
 * Joins a meeting by id and password for the page and answers with the meeting manager's current
 * info. handle reads both values from parameters, calls joinMeeting, then sends getMeetingInfo
 * wrapped in a Jmodel as JSON.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.zhumu.ZhumuMeetingManager;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

public class MeetingPasswordHandler extends BaseJsHandler {
    public MeetingPasswordHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject data) {
        // A null view or payload ends the call before any reply is sent.
        if (view == null || data == null)
            return;
        JSONObject passwordData = data.optJSONObject("parameters");
        String password = passwordData.optString("password");
        String meetingId = passwordData.optString("meetingId");

        // An empty or null password is passed as "", so the manager always receives a non-null
        // string.
        ZhumuMeetingManager.getInstance().joinMeeting(meetingId,  StringUtil.isEmptyOrNull(password) ? "" : password);

        Jmodel jmodel = new Jmodel();
        // The info is read right after the join call, so the reply reflects the manager's state at
        // that instant.
        jmodel.setData(ZhumuMeetingManager.getInstance().getMeetingInfo());
        callback.callback(GsonUtils.toJson(jmodel));
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
