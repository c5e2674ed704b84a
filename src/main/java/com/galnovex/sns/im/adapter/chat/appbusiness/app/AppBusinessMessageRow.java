/*
 * Binds a chat row that shows an app-business message as a card, for subclasses whose inflated
 * views carry an AppBusinessViewHolder as their tag. bindView reads the YYAppBusinessEntity from
 * the message. It fills the mask image, then the title and content, choosing them from a message
 * template, from the entity's from_type or from its extend_type. It then attaches a click handler
 * that opens a meeting, a business web view or a router page, and sets the icon and link text by
 * extend_type. Nothing is bound when the tag is not a holder or the message's extend string is
 * empty.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.videochat.VideoChatPresenter;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.messageTemplate.GroupMessageTemplate;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.AppBusinessUIRouter;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * Declares no getView or getRowType of its own, so concrete left and right rows must inflate a
 * layout whose tag is an AppBusinessViewHolder.
 */
public abstract class AppBusinessMessageRow extends BaseMessageRow{


    /**
     * Created once per row object with a corner radius of 0 and shared by every bind; it loads
     * both the mask image and the share icon.
     */
    private AvatarManager avatarManager;

    public AppBusinessMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
        avatarManager = new AvatarBuild(context).setAvatarRadius(0).build();
    }

    @Override
    public View bindView(View convertView, final YYMessage yyMessage) {
        // Rows are recycled, so each branch below sets visibility and text explicitly; otherwise a
        // previous message's image or text would stay on a reused view.
        Object tag = convertView.getTag();
        if(tag instanceof AppBusinessViewHolder){
            final AppBusinessViewHolder holder = (AppBusinessViewHolder) tag;
            // An empty extend string means the message carries no business payload, so the
            // recycled view is returned exactly as it was.
            if(!TextUtils.isEmpty(yyMessage.getChatContent().getExtend())) {
                final YYAppBusinessEntity businessEntity = (yyMessage.getChatContent().getYyAppBusinessEntity());
                // The mask image is shown and loaded only when a mark image URL exists, and hidden
                // otherwise so that a reused view does not keep an old image.
                if (!TextUtils.isEmpty(businessEntity.getMarkImg())) {
                    holder.maskImg.setVisibility(View.VISIBLE);
                    avatarManager.loadAvatarOnRoute(new ImageLoadEntity(businessEntity.getMarkImg()), AvatarType.image, holder.maskImg);
                }else {
                    holder.maskImg.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(businessEntity.getTemplateId())){
                    // A non-null template replaces the entity's own title and content in place, so
                    // the click handler and the web view further down also see the template
                    // values.
                    GroupMessageTemplate groupMessageTemplate = MessageTemplateManager.buildGroupMessage(businessEntity.getTemplateId(), businessEntity.getI18nData());
                    if (groupMessageTemplate != null) {
                        businessEntity.setTitle(groupMessageTemplate.getTitle());
                        businessEntity.setContent(groupMessageTemplate.getContent());
                    }
                }

                holder.title.setText(businessEntity.getTitle());

                // from_type is parsed with JUMPHelper.safeParseInt, and the content is read
                // differently for the values 25 and 185 than for every other value.
                if(JUMPHelper.safeParseInt(businessEntity.getFrom_type())==25){
                    // For this from_type the content field holds a user id; when no local user
                    // matches, the name stays "" and only the creator label is shown.
                    YYUser user = YYIMChatManager.getInstance().queryUser(businessEntity.getContent());
                    String name = "";
                    if(user!=null){
                        name = user.getName();
                    }
                    holder.content.setText(getContext().getString(R.string.im_creator)+ name);
                }else if(JUMPHelper.safeParseInt(businessEntity.getFrom_type())==185 ){
                    String names = "";
                    String[] ids = null;
                    // The content is treated as a bracketed id list, for example "[u1,u2]":
                    // dropping the first character leaves "u1,u2]", which the regex ",|]" splits
                    // into "u1" and "u2", because Java drops the trailing empty string.
                    if(businessEntity.getContent().length()>0){
                        ids = businessEntity.getContent().substring(1).split(",|]");
                    }
                    if(ids!=null){
                        for(String id : ids){
                            // Guards against bare bracket tokens that can remain when the list
                            // text has extra brackets.
                            if(id.equals("[") || id.equals("]")){
                                continue;
                            }
                            YYUser user = YYIMChatManager.getInstance().queryUser(id);
                            if(user!=null){
                                // Joins the names that resolve with single spaces; ids with no
                                // local user are skipped, so the text can end up empty.
                                if(TextUtils.isEmpty(names)){
                                    names += user.getName();
                                }else {
                                    names += " "+user.getName();
                                }
                            }
                        }
                    }
                    holder.content.setText(names);
                }else if(businessEntity.getExtend_type().equals("liveMessage")){
                    String livemsg = businessEntity.getCustomData();
                    // The raw content is set first as a fallback, which stays when customData is
                    // empty, lacks senderName or meetingId, or fails to parse.
                    holder.content.setText(businessEntity.getContent());
                    try {
                        if(!TextUtils.isEmpty(livemsg)) {
                            JSONObject jsonObject = JSONObject.parseObject(livemsg);
                            String senderName = jsonObject.getString("senderName");
                            String meetingId = jsonObject.getString("meetingId");
                            String password = jsonObject.getString("password");
                            if (!TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(meetingId)) {
                                // With no password the invite text includes only the meeting id;
                                // with one it includes both the id and the password. The title
                                // then names the sender.
                                if(TextUtils.isEmpty(password)) {
                                    holder.content.setText(ESNBaseApplication.getContext().getString(R.string.im_video_chat_invite_to_join, meetingId));
                                }else{
                                    holder.content.setText(ESNBaseApplication.getContext().getString(R.string.im_video_chat_invite_to_join_with_pwd, meetingId, password));
                                }
                                holder.title.setText(ESNBaseApplication.getContext().getString(R.string.im_video_chat_invite_somebody_invite_you, senderName));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    holder.content.setText(businessEntity.getContent());
                }

                holder.card.setOnClickListener(new AntiFastClickListener(){
                    @Override
                    protected void onValidClick(View v) {
                        // The click goes on only when the base class's onInterceptChildTouchEvent
                        // returns true for this message.
                        if (onInterceptChildTouchEvent(yyMessage, true)) {
                            if (businessEntity.getExtend_type().equals("liveMessage")){
                                //如果是会议消息进行处理
                                if (!TextUtils.isEmpty(businessEntity.getCustomData())){
                                    try {
                                        JSONObject jsonObject = JSON.parseObject(businessEntity.getCustomData());
                                        // getBooleanValue yields false when the key is absent, so
                                        // a payload without "chatCall" goes straight to joining by
                                        // meetingId and password.
                                        Boolean chatCall = jsonObject.getBooleanValue("chatCall");
                                        if (chatCall){
                                            // The progress dialog is shown only when the context
                                            // is an MFragmentActivity, yet the callbacks below
                                            // cast to that type to dismiss it.
                                            if (getContext() != null && getContext() instanceof MFragmentActivity){
                                                ((MFragmentActivity)getContext()).showProgressDialog(R.string.ckp_text_loading);
                                            }
                                            // Asks whether the call identified by from_id and
                                            // senderType is still running. Dialog dismissal and
                                            // toasts are posted to the main handler because the
                                            // callback thread is not assumed to be the UI thread.
                                            VideoChatPresenter.queryMeetingStatus(businessEntity.getFrom_id(), jsonObject.getString("senderType"), new YYIMCallBack() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    String object = (String)o;
                                                    JSONObject jsonObject = JSON.parseObject(object);
                                                    if (jsonObject != null && !jsonObject.getBoolean("finished")){
                                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ((MFragmentActivity)getContext()).dismissProgressDialog();
                                                            }
                                                        });
                                                        // An unfinished meeting is joined by from_id with an
                                                        // empty password; this call is made directly from
                                                        // the callback rather than through the main handler.
                                                        AppBusinessUIRouter.getInstance().startMeeting(businessEntity.getFrom_id(), "");
                                                    }else {
                                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ((MFragmentActivity)getContext()).dismissProgressDialog();
                                                                ToastUtil.showShortToast(getContext(), R.string.im_video_chat_meeting_has_ended);
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onError(final int errno, String errmsg) {
                                                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ((MFragmentActivity)getContext()).dismissProgressDialog();
                                                            // The error number is turned into a string and
                                                            // formatted into the failure message.
                                                            ToastUtil.showShortToast(getContext(), String.format(ESNBaseApplication.getContext().getString(R.string.query_meeting_status_failed), errno+""));
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onProgress(int progress, String status) {

                                                }
                                            });
                                            // Returns so that the direct join further down does
                                            // not also run while the status query is pending.
                                            return;
                                        }

                                        String pwd = jsonObject.getString("password");
                                        // A null or empty password is passed as "", so
                                        // startMeeting always receives a non-null string.
                                        AppBusinessUIRouter.getInstance().startMeeting(jsonObject.getString("meetingId"), StringUtil.isEmptyOrNull(pwd)? "" : pwd);
                                        return;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Reached when customData is empty or its parsing threw; the
                                // meeting is then joined by from_id without a password.
                                AppBusinessUIRouter.getInstance().startMeeting(businessEntity.getFrom_id(), "");
                            }else if(businessEntity.getExtend_type().equals("shareMessage")){
                                String oppoId = "";
                                // In a one-to-one "chat" the other party is the sender id; for any
                                // other chat type the message's oppoId is used.
                                if ("chat".equals(yyMessage.getChat_type())) {
                                    oppoId = yyMessage.getFromId();
                                } else {
                                    oppoId = yyMessage.getOppoId();
                                }

                                YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebView(getContext(),
                                        businessEntity.getTitle(),
                                        businessEntity.getUrl(),
                                        yyMessage.getChatGroupId(),
                                        oppoId,
                                        yyMessage.getChat_type(),
                                        yyMessage.getPid(),
                                        businessEntity);
                            } else {
                                // Every extend_type other than liveMessage and shareMessage is
                                // opened through the router with the whole entity.
                                AppBusinessUIRouter.getInstance().viewPageOnRouter(getContext(), businessEntity);
                            }
                        }
                    }
                });
                //处理应用头像
                holder.appIcon.setVisibility(View.VISIBLE);
                if (businessEntity.getExtend_type().equals("liveMessage")){
                    holder.appIcon.setImageResource(R.drawable.icon_notice_live);
                }else if(businessEntity.getExtend_type().equals("shareMessage")){
                    // A share with no icon URL shows the bundled link_default drawable instead of
                    // loading an image.
                    if (TextUtils.isEmpty(businessEntity.getIcon())){
                        holder.appIcon.setImageDrawable(Util.getMDrawable(getContext().getResources(), R.drawable.link_default));
                    }else {
                        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(businessEntity.getIcon()), AvatarType.image, holder.appIcon);
                    }
                }else{
                    holder.appIcon.setVisibility(View.GONE);
                }

                // Only these three extend_type values change the link text; for any other type the
                // view keeps whatever text it already had.
                if (businessEntity.getExtend_type().equals("businessMessage") || businessEntity.getExtend_type().equals("cloudApprovalMessage")){
                    holder.link.setText(R.string.im_view_detail);
                }else if (businessEntity.getExtend_type().equals("liveMessage")){
                    holder.link.setText(R.string.im_jonin_meeting);
                }

                // arrowIcon can be null when the inflated layout has no icon_arrow view; in dark
                // mode it is drawn at 60% opacity.
                if(holder.arrowIcon!=null) {
                    if (DarkModeUtil.isDark()) {
                        holder.arrowIcon.setAlpha(0.6f);
                    } else {
                        holder.arrowIcon.setAlpha(1.0f);
                    }
                }
            }
        }
        return convertView;
    }
}
