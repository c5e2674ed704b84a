/*
 * Handles one JS bridge call, chosen by the action string given at construction: it picks IM group
 * members, sends IM business messages, previews images, or shares a light app and moves the applet
 * page. handle reads the "parameters" object and turns it into either an Intent or a
 * YYAppBusinessEntity. Member selection is asynchronous. The chooser starts with request code 1 or
 * 2, and onActivityResult later turns the returned users into JSON for the same callback. Message
 * sends answer through the IM callback, which switches to the UI thread before replying with
 * result 1 or 0.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.sns.im.activity.ChooseMemberActivity;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.activity.UrlImageScrollActivty;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务消息 Handler，包括发送业务消息、分享、图片预览、选择组成员等
 */
public class BusinessMessageHandler extends BaseJsHandler {
    /**
     * Fixes which branch of handle runs, so one instance serves a single action name for its whole
     * life.
     */
    private final String action;
    public BusinessMessageHandler(WVJBWebViewClient.WVJBResponseCallback callback, String action) {
        super(callback);
        this.action = action;
    }

    @Override
    public void handle(final WebBrowserView context, JSONObject jsonObject) {
        // Without a host activity no Intent can be built, so the call is dropped and the page gets
        // no reply.
        if(context.getHostActivity() == null)
            return;
        JSONObject data = jsonObject.optJSONObject("parameters");
        // Request code 1 makes onActivityResult reply with a plain array of user ids.
        if (action.equals("selectMemberFromImGroup")) {
            String groupId = data.optString("groupId");
            JSONArray selectedUsers = data.optJSONArray("selectedMembers");
            // includeMe is passed on as isFilterSelf. A value of 0, which is also what optInt
            // gives for a missing key, makes selectMembers hide the current user.
            int isFilterSelf = data.optInt("includeMe");
            selectMembers(context, isFilterSelf, groupId, selectedUsers, 1);
        } else if (action.equals("selectMemberFromImGroupNew")) {
            String groupId = data.optString("groupId");
            JSONArray selectedUsers = data.optJSONArray("selectedMembers");
            int isFilterSelf = data.optInt("includeMe");
            // Request code 2 makes onActivityResult reply with id, name and avatar objects instead
            // of bare ids.
            selectMembers(context, isFilterSelf, groupId, selectedUsers, 2);
        } else if (action.equals("sendHonourRedPacketMessage")) {
            // type 1 sends to a group as "groupchat". Any other value, including a missing key
            // read as 0, sends a one-to-one "chat".
            int isGroup = data.optInt("type");
            String type = "chat";
            if (1 == isGroup) {
                type = "groupchat";
            }
            YYAppBusinessEntity entity = new YYAppBusinessEntity();
            entity.setFrom_id(data.optString("id"));
            entity.setContent(data.optString("content"));
            // The content text doubles as the title.
            entity.setTitle(data.optString("content"));
            entity.setExtend_type("honourMessage");
            entity.setIcon(data.optString("icon"));
            entity.setFrom_name(data.optString("fromName"));
            sendBusinessMessage(context, data.optString("receiver"), type, entity);
        } else if (action.equals("sendHonourRainMessage")) {
            YYAppBusinessEntity entity = new YYAppBusinessEntity();
            entity.setFrom_id(data.optString("id"));
            entity.setContent(data.optString("content"));
            entity.setTitle(data.optString("content"));
            entity.setExtend_type("honourRainMessage");
            entity.setIcon(data.optString("icon"));
            entity.setFrom_name(data.optString("fromName"));
            // Rain messages always go out as "groupchat", whatever the page sends in a type field.
            sendBusinessMessage(context, data.optString("receiver"), "groupchat", entity);
        } else if (TextUtils.equals(action, "sendHonourPublicPacketMessage") || TextUtils.equals(action, "sendHonourSharePacketMessage")) {
            YYAppBusinessEntity entity = new YYAppBusinessEntity();
            entity.setFrom_id(data.optString("id"));
            entity.setContent(data.optString("content"));
            entity.setTitle(data.optString("content"));
            // One branch serves two actions, and only the extend type differs between them.
            entity.setExtend_type(TextUtils.equals(action, "sendHonourPublicPacketMessage") ? "honourPublicMessage" : "honourShareMessage");
            entity.setIcon(data.optString("icon"));
            entity.setFrom_name(data.optString("fromName"));
            // Only these two kinds of honour message carry colors and a url.
            entity.setBackgroundColor(data.optString("backgroundColor"));
            entity.setTextColor(data.optString("textColor"));
            entity.setUrl(data.optString("url"));
            String type = "chat";
            if (1 == data.optInt("type")) {
                type = "groupchat";
            }
            sendBusinessMessage(context, data.optString("receiver"), type, entity);
        } else if (action.equals("previewImImage")) {
            // index is the position of the image the viewer shows first.
            int index = data.optInt("index");
            previewImages(context, data.optJSONArray("images"), index);
        } else if(action.equals("shareLightAppMessage")){
            // type 0 with shareType 0 shares into chat, and type 0 with shareType 1 reloads the
            // applet page. Any other type with shareType 0 opens the feed composer, and with
            // shareType 1 moves the applet forward. Other shareType values do nothing.
            int type = data.optInt("type");
            int scene = data.optInt("shareType");
            if(type==0) {
                if(scene==0){
                    YYAppBusinessEntity entity = new YYAppBusinessEntity();
                    entity.setTitle(data.optString("title"));
                    entity.setContent(data.optString("content"));
                    entity.setIcon(data.optString("icon"));
                    entity.setUrl(data.optString("url"));
                    entity.setQz_id(data.optString("qzid"));
                    entity.setExtend_type("lightAppMessage");
                    shareLightApp(context, entity);
                } else if(scene==1){
                    // Only an AppletFragment host has reloadPage, so any other host ignores this
                    // scene.
                    if(context.getHostFragment() != null && context.getHostFragment() instanceof AppletFragment){
                        ((AppletFragment)context.getHostFragment()).reloadPage();
                    }
                }
            } else {
                if(scene==0){
                    Intent intent = new Intent(context.getHostActivity(), FeedOperateActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/*");
                    intent.putExtra(Intent.EXTRA_TEXT, data.optString("content"));
                    intent.putExtra("share_img_title", data.optString("title"));
                    intent.putExtra("share_img_url", data.optString("icon"));
                    // The suffix is joined with '&'. For example, a url ending in "a?b=1" becomes
                    // "a?b=1&openType=inApp".
                    intent.putExtra("share_url", data.optString("url") + "&openType=inApp");
                    intent.putExtra("extra_share_gid", data.optString("groupId"));
                    intent.putExtra("extra_share_gname", data.optString("groupName"));
                    context.getHostFragment().startActivity(intent);
                } else if(scene==1){
                    if(context.getHostFragment() != null && context.getHostFragment() instanceof AppletFragment){
                        ((AppletFragment)context.getHostFragment()).goForward();
                    }
                }
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, a missing intent or a missing "selectUsers" extra ends here, and the callback
        // is never called.
        if (resultCode != Activity.RESULT_OK || data == null || data.getSerializableExtra("selectUsers") == null) {
            return;
        }
        if (requestCode == 1) {
            // Reads the extra as a serialized List of IUser through an unchecked cast.
            List<IUser> selectedUsers = (List<IUser>) data.getSerializableExtra("selectUsers");
            JSONArray users = new JSONArray();
            for (IUser user : selectedUsers) {
                // For request code 1 the reply has the shape {"data":[id, ...]} and holds ids
                // only.
                users.put(user.getId());
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // Any exception from put is swallowed, and the callback still fires with whatever
                // was built.
                jsonObject.put("data", users);
            } catch (Exception e) {

            }
            callback.callback(jsonObject.toString());
        } else if (requestCode == 2) {
            List<IUser> selectedUsers = (List<IUser>) data.getSerializableExtra("selectUsers");
            JSONArray users = new JSONArray();
            for (IUser user : selectedUsers) {
                // Each user becomes an object with id, name and avatar, the avatar taken from
                // getIcon. If a put fails, the entry is still added, only partly filled.
                JSONObject userObj = new JSONObject();
                try {
                    userObj.put("id", user.getId());
                    userObj.put("name", user.getName());
                    userObj.put("avatar", user.getIcon());
                } catch (Exception e) {
                }
                users.put(userObj);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", users);
            } catch (Exception e) {
            }
            // For request code 2 the reply has the shape {"data":[{"id","name","avatar"}, ...]}.
            callback.callback(jsonObject.toString());
        }
    }

    /** 分享到聊天界面**/
    private void shareLightApp(WebBrowserView context, YYAppBusinessEntity entity) {
        // The entity travels in the bundle under WEB_PUBACCOUNT_MARK together with SHARE_MARK set
        // to 7. No reply is sent to the page on this path.
        Intent intent = new Intent(context.getHostActivity(), ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SHARE_MARK", 7);
        bundle.putSerializable("WEB_PUBACCOUNT_MARK", entity);
        intent.putExtras(bundle);
        context.getHostFragment().startActivity(intent);
    }

    /** 图片预览**/
    private void previewImages(WebBrowserView context, JSONArray imageJsonArray, int index) {
        // A null or empty array gives an empty list, and the viewer still opens.
        List<String> images = new ArrayList<>();
        if (imageJsonArray != null && imageJsonArray.length() > 0) {
            for (int i = 0; i < imageJsonArray.length(); i++) {
                images.add(imageJsonArray.optString(i));
            }
        }
        Intent intent = new Intent(context.getHostActivity(), UrlImageScrollActivty.class);
        // The url list is passed through TempDataManager rather than the Intent. Only the start
        // index goes as an extra.
        TempDataManager.getInstance().putData(TempDataManager.DataType.PreviewImageUrls, images);
        intent.putExtra("EXTRA_IMAGE_CURID", index);
        context.getHostFragment().startActivity(intent);
    }

    /**选择成员**/
    private void selectMembers(WebBrowserView context, int isFilterSelf, String groupId, JSONArray selectedUsers, int type) {
        // Copies the pre-selected ids into a List so they can be put into the Intent as a
        // Serializable.
        List<String> selectedMembers = new ArrayList<>();
        if (selectedUsers != null && selectedUsers.length() > 0) {
            for (int i = 0; i < selectedUsers.length(); i++) {
                String user = selectedUsers.optString(i);
                selectedMembers.add(user);
            }
        }

        Intent intent = new Intent(context.getHostActivity(), ChooseMemberActivity.class);
        // Only isFilterSelf 0 hides the current user, whose numeric id is passed as a string. Any
        // other value leaves them selectable.
        if (0 == isFilterSelf) {
            List<String> hiddenMembers = new ArrayList<>();
            String currMemberId = String.valueOf(UserInfoManager.getInstance().getMuserId());
            hiddenMembers.add(currMemberId);
            intent.putExtra("EXTRA_HIDDEN_USER", (Serializable) hiddenMembers);
        }
        intent.putExtra("EXTRA_CHAT_GROUP_ID", groupId);
        intent.putExtra("EXTRA_TOKEN", "honour_select_members");
        intent.putExtra("EXTRA_SELECTED_USER", (Serializable) selectedMembers);
        // type becomes the request code, so only 1 or 2 lead to a reply from onActivityResult.
        context.getHostFragment().startActivityForResult(intent, type);
    }

    /**发送消息**/
    private void sendBusinessMessage(final WebBrowserView context, String toId, String chatType, YYAppBusinessEntity entity) {
        // The IM callback answers on the host activity's UI thread. If the activity is gone by
        // then, the page is never answered.
        YYIMChatManager.getInstance().sendBussinessMessage(toId, chatType, entity, new YYIMCallBack() {
            @Override
            public void onProgress(int progress, String element) {

            }

            @Override
            public void onSuccess(Object object) {
                if(context == null || context.getHostActivity() == null)
                    return;
                context.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            // Success always answers {"result":1}.
                            result.put("result", 1);
                        } catch (JSONException e) {
                        }
                        callback.callback(result.toString());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if(context == null || context.getHostActivity() == null)
                    return;
                context.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            // Failure answers {"result":0}. The error code and message are not
                            // passed on to the page.
                            result.put("result", 0);
                        } catch (JSONException e) {
                        }
                        callback.callback(result.toString());
                    }
                });
            }
        });
    }
}
