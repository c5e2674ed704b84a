/*
 * Shares a meeting invitation as an in-app message. handle copies the invitation fields from
 * parameters into a YYAppBusinessEntity. It packs the meeting id, password, join URL and sender
 * name into the entity's custom data as a fastjson string. It then starts ShareActivity from the
 * host fragment with that entity in the bundle. The page receives no callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.os.Bundle;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;

import org.json.JSONObject;

/**
 * 分享会议邀请
 */
public class MeetingInviteShareHandler extends BaseJsHandler {
    public MeetingInviteShareHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject data) {
        // All four must exist, because the intent is built from the activity and launched from the
        // fragment.
        if (view == null || data == null || view.getHostActivity() == null || view.getHostFragment() == null)
            return;
        JSONObject inviteData = data.optJSONObject("parameters");
        String password = inviteData.optString("password");
        String url = inviteData.optString("joinUrl");
        String meetingId = inviteData.optString("meetingId");
        // appId is read as an int and turned into text, so a missing appId becomes "0".
        String app_id = String.valueOf(inviteData.optInt("appId"));
        String contentValue = inviteData.optString("content");
        String titleValue = inviteData.optString("title");

        Intent intent = new Intent(view.getHostActivity(), ShareActivity.class);
        Bundle bundle = new Bundle();
        YYAppBusinessEntity appBusinessEntity = new YYAppBusinessEntity();
        appBusinessEntity.setContent(contentValue);
        appBusinessEntity.setTitle(titleValue);
        com.alibaba.fastjson.JSONObject builder = new com.alibaba.fastjson.JSONObject();
        builder.put("senderName", UserInfoManager.getInstance().getUserName());
        builder.put("meetingId", meetingId);
        builder.put("password", password);
        builder.put("joinUrl",url);
        // The custom data is a JSON string holding senderName, meetingId, password and joinUrl. It
        // is built with fastjson rather than org.json.
        appBusinessEntity.setCustomData(builder.toJSONString());
        appBusinessEntity.setExtend_type("liveMessage");
        appBusinessEntity.setQz_id(String.valueOf(UserInfoManager.getInstance().getQzId()));
        // The meeting id doubles as from_id, and the app id as from_type.
        appBusinessEntity.setFrom_id(meetingId);
        appBusinessEntity.setFrom_type(app_id);
        // ShareActivity receives the entity, an invite label from R.string.invite, and share mark
        // 6 under these keys.
        bundle.putSerializable("LIVE_ENTITY_MARK", appBusinessEntity);
        bundle.putString("LIVE_NAME_MARK", YouPuApplication.getContext().getString(R.string.invite));
        bundle.putInt("SHARE_MARK",6);
        intent.putExtras(bundle);


        // Started for a result with request code 4 through the fragment, so any result comes back
        // through the fragment's onActivityResult.
        view.getHostFragment().startActivityForResult(intent, 4);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
