/*
 * Renders app notification messages in the chat list. getView inflates chat_item_app_notify only
 * when no view is recycled and stores an AppNotifyViewHolder as its tag. bindView reads that tag
 * back and fills it from the message's ESNSrcData: it picks an avatar slot by chat group id,
 * prefixes and highlights the author name and any highlight terms, and routes card clicks through
 * ESNUIRouter. For schedule share and invite notices it also shows accept/refuse buttons or the
 * settled state. A view whose tag is not this holder is returned unbound.
 */
package com.galnovex.sns.im.adapter.chat.appnotify;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;

/**
 * 应用通知消息
 */
public class AppNotifyMessageRow extends BaseMessageRow {

    public AppNotifyMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener);
    }

    @Override
    public int getRowType() {
        // The enum ordinal is the row's view type, so reordering MessageEnum changes this value.
        return MessageEnum.APP_PUBACCOUNT_NOTIFY_ENUM.ordinal();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled convertView is returned as is and keeps the holder set when it was first
        // inflated; initRightView runs only for a fresh view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_app_notify, parent, false);
            AppNotifyViewHolder appNotifyViewHolder = new AppNotifyViewHolder(convertView);
            appNotifyViewHolder.initRightView(convertView);
            convertView.setTag(appNotifyViewHolder);
        }
        return convertView;
    }

    @Override
    public View bindView(View convertView, final YYMessage yyMessage) {
        Object tag = convertView.getTag();
        if (tag instanceof AppNotifyViewHolder) {
            AppNotifyViewHolder appNotifyViewHolder = (AppNotifyViewHolder) tag;
            try {
                // The "notify_app" and "notify_alarm" groups use icon1 and its mask, and every
                // other group uses icon2. imagePhoto and imagePhotoMask are repointed on each
                // bind, so anything that draws through them reaches the visible slot. A null group
                // id throws and lands in the catch below.
                if (yyMessage.getChatGroupId().equals("notify_app") || yyMessage.getChatGroupId().equals("notify_alarm")) { //协同通知
                    appNotifyViewHolder.icon1.setVisibility(View.VISIBLE);
                    appNotifyViewHolder.icon2.setVisibility(View.GONE);
                    appNotifyViewHolder.imagePhoto = appNotifyViewHolder.icon1;

                    appNotifyViewHolder.icon1Mask.setVisibility(View.VISIBLE);
                    appNotifyViewHolder.icon2Mask.setVisibility(View.GONE);
                    appNotifyViewHolder.imagePhotoMask = appNotifyViewHolder.icon1Mask;
                } else {  //服务号
                    appNotifyViewHolder.icon1.setVisibility(View.GONE);
                    appNotifyViewHolder.icon2.setVisibility(View.VISIBLE);
                    appNotifyViewHolder.imagePhoto = appNotifyViewHolder.icon2;

                    appNotifyViewHolder.icon1Mask.setVisibility(View.GONE);
                    appNotifyViewHolder.icon2Mask.setVisibility(View.VISIBLE);
                    appNotifyViewHolder.imagePhotoMask = appNotifyViewHolder.icon2Mask;
                }
                final ESNSrcData esnSrcData = yyMessage.getChatContent().getEsnSrcData();
                // The numeric author id is turned into a string for the user lookup. If the lookup
                // gives no user, getId throws and the row is reset by the catch.
                YYUser fromPerson = YYIMChatManager.getInstance().queryUser(String.valueOf(esnSrcData.getAuthorid()));
                String text = esnSrcData.getContent();

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                // Unless the author id is "0", the text becomes "name content". For example, name
                // "Dev" and content "joined" give "Dev joined", with "Dev" in blue. text is
                // reassigned, so the highlight passes below search the prefixed string.
                if (!fromPerson.getId().equals("0")) {  //在内容前加上发布人名字，再高亮
                    text = fromPerson.getName() + " " + text;
                    spannableStringBuilder = new SpannableStringBuilder(text);
                    spannableStringBuilder = ContentParser.getHighLightString2(spannableStringBuilder, text, fromPerson.getName(), getContext().getResources().getColor(R.color.blue_normal));
                }

                //高亮
                if (!TextUtils.isEmpty(esnSrcData.getHighlight())) {
                    // split takes a regex, so the pipe is escaped. "a|b" highlights a and then b,
                    // and each pass builds on the spannable returned by the previous one. An input
                    // like "a||b" yields an empty entry, which is still passed through.
                    String[] lighhightList = esnSrcData.getHighlight().split("\\|");
                    for (String shighlight : lighhightList) {
                        if (TextUtils.isEmpty(shighlight)) {
                            shighlight = "";
                        }
                        spannableStringBuilder = ContentParser.getHighLightString2(spannableStringBuilder, text, shighlight, getContext().getResources().getColor(R.color.blue_normal));
                    }
                }
                appNotifyViewHolder.title.setText(esnSrcData.getTitle());
                appNotifyViewHolder.content.setText(spannableStringBuilder);

                // The listener is set on every bind because views are recycled. Routing happens
                // only when onInterceptChildTouchEvent returns true for this message.
                appNotifyViewHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onInterceptChildTouchEvent(yyMessage, true)) {
                            ESNUIRouter.getInstance().viewPageOnRoute(getContext(), yyMessage);
                        }
                    }
                });

                // The link, arrow and divider appear only when canViewEsnDetail accepts the source
                // data. The invite branch below may hide the link and arrow again.
                if (!ESNUIRouter.getInstance().canViewEsnDetail(esnSrcData)) { //消息打不开
                    appNotifyViewHolder.link.setVisibility(View.GONE);
                    appNotifyViewHolder.arraw.setVisibility(View.GONE);
                    appNotifyViewHolder.linkLine.setVisibility(View.GONE);
                } else { //消息可以打开
                    appNotifyViewHolder.link.setVisibility(View.VISIBLE);
                    appNotifyViewHolder.arraw.setVisibility(View.VISIBLE);
                    appNotifyViewHolder.linkLine.setVisibility(View.VISIBLE);
                }

                //非 notify_app 的日程分享，或日程邀请：显示接受/拒绝按钮或处理状态
                if ((!yyMessage.getChatGroupId().equals("notify_app")) && ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(esnSrcData.getType_detail()) ||
                        ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail())) {
                    // && binds tighter than ||, so a schedule invite enters this branch in any
                    // group, while a calendar share enters it only outside notify_app. Here the
                    // divider stays shown but the link and arrow are hidden, overriding the step
                    // above.
                    appNotifyViewHolder.linkLine.setVisibility(View.VISIBLE);
                    appNotifyViewHolder.link.setVisibility(View.GONE);
                    appNotifyViewHolder.arraw.setVisibility(View.GONE);

                    // Pending state 0 shows the accept and refuse buttons. State 1 shows the
                    // accepted label in blue, and any other value shows the refused label in red.
                    if (yyMessage.getPendingeState() == 0) {
                        //接受和拒绝
                        appNotifyViewHolder.accept.setVisibility(View.VISIBLE);
                        appNotifyViewHolder.refuse.setVisibility(View.VISIBLE);
                        // Both buttons check type_detail again at click time. They pass the
                        // message pid and true for accept or false for refuse to the matching
                        // ESNApiHandler call. A type matching neither sends nothing.
                        appNotifyViewHolder.accept.setOnClickListener(new AntiFastClickListener() {
                            @Override
                            protected void onValidClick(View v) {
                                // Taps are ignored while the adapter listener reports
                                // isShowMoreOp.
                                if (chatAdapterOpertionListener != null && chatAdapterOpertionListener.isShowMoreOp()) {
                                    return;
                                }

                                if (ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(esnSrcData.getType_detail())) {  //日程分享
                                    ESNApiHandler.getInstacne().acceptOrRefuseScheduleInviteShare(yyMessage.getPid(), esnSrcData, true);
                                } else if (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail())) {  //日程邀请
                                    ESNApiHandler.getInstacne().acceptOrRefuseScheduleInvite(yyMessage.getPid(), esnSrcData, true);
                                }
                            }
                        });
                        appNotifyViewHolder.refuse.setOnClickListener(new AntiFastClickListener() {
                            @Override
                            protected void onValidClick(View v) {
                                if (chatAdapterOpertionListener != null && chatAdapterOpertionListener.isShowMoreOp()) {
                                    return;
                                }

                                if (ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(esnSrcData.getType_detail())) {  //日程分享
                                    ESNApiHandler.getInstacne().acceptOrRefuseScheduleInviteShare(yyMessage.getPid(), esnSrcData, false);
                                } else if (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail())) {   //日程邀请
                                    ESNApiHandler.getInstacne().acceptOrRefuseScheduleInvite(yyMessage.getPid(), esnSrcData, false);
                                }
                            }
                        });
                        // The state label is hidden while the choice is still open, so a recycled
                        // view cannot show both buttons and a result.
                        appNotifyViewHolder.state.setVisibility(View.GONE);
                    } else {
                        appNotifyViewHolder.accept.setVisibility(View.GONE);
                        appNotifyViewHolder.refuse.setVisibility(View.GONE);
                        appNotifyViewHolder.state.setVisibility(View.VISIBLE);
                        //已接受或已拒绝
                        if (yyMessage.getPendingeState() == 1) {
                            String wantSearchText = getContext().getString(R.string.im_accepted);
                            // The search text is the whole label, so the entire string takes the
                            // highlight color.
                            SpannableStringBuilder str = ContentParser.getHighLightString2(getContext().getString(R.string.im_accepted), wantSearchText, getContext().getResources().getColor(R.color.blue_text_color));
                            appNotifyViewHolder.state.setText(str);
                        } else {
                            String wantSearchText = getContext().getString(R.string.im_refused);
                            SpannableStringBuilder str = ContentParser.getHighLightString2(getContext().getString(R.string.im_refused), wantSearchText, getContext().getResources().getColor(R.color.red_text_color));
                            appNotifyViewHolder.state.setText(str);
                        }
                    }
                } else {
                    // Other notice types hide every action and state view, so a row reused from an
                    // invite does not keep its buttons or result.
                    appNotifyViewHolder.accept.setVisibility(View.GONE);
                    appNotifyViewHolder.refuse.setVisibility(View.GONE);
                    appNotifyViewHolder.state.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any exception during binding, such as missing source data or an unknown author,
                // leaves blank title and content. It also removes the card click and hides the
                // link and action views, so no earlier message's content or handler survives.
                appNotifyViewHolder.title.setText("");
                appNotifyViewHolder.content.setText("");
                appNotifyViewHolder.card.setOnClickListener(null);
                appNotifyViewHolder.link.setVisibility(View.GONE);
                appNotifyViewHolder.arraw.setVisibility(View.GONE);
                appNotifyViewHolder.linkLine.setVisibility(View.GONE);
                appNotifyViewHolder.accept.setVisibility(View.GONE);
                appNotifyViewHolder.refuse.setVisibility(View.GONE);
                appNotifyViewHolder.state.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
