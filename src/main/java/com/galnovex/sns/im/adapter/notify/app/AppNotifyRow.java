/*
 * Renders the app-notification row: getView inflates notify_item_app with a NotifyViewHolder, and
 * bindView fills it from a YYMessage. Binding first applies any message template to the notice
 * data, then takes one of two paths. Without source data it shows a generic text row. With source
 * data it shows the app icon, author-prefixed content, the time and an optional circle name. For
 * schedule or calendar-share invitations it also shows accept/refuse buttons or the decided state.
 * Because views are recycled, each path sets the visibility of every state widget it uses.
 */
package com.galnovex.sns.im.adapter.notify.app;

import android.Manifest;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.notify.BaseNotifyRow;
import com.galnovex.sns.im.adapter.notify.NotifyViewHolder;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNNotice;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.TimeUtil;

public class AppNotifyRow extends BaseNotifyRow {

    public AppNotifyRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Only a fresh view is inflated; a recycled one already holds its NotifyViewHolder tag
        // from an earlier call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.notify_item_app,
                    parent, false);

            NotifyViewHolder viewHolder = new NotifyViewHolder(convertView);

            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public View bindView(View convertView, final YYMessage message) {
        Object tag = convertView.getTag();
        // A view without the holder tag is returned unchanged rather than bound.
        if (!(tag instanceof NotifyViewHolder)) {
            return convertView;
        }
        NotifyViewHolder viewHolder = (NotifyViewHolder) tag;
        // Status 0 shows the unread red dot; any other status hides it, which also resets a
        // recycled row.
        if (message.getStatus().intValue() == 0) {
            viewHolder.vRedDot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vRedDot.setVisibility(View.GONE);
        }

        try {
            final ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
            /**
             * 使用模板数据替换标题和内容
             */
            ESNNotice esnNotice = message.getChatContent().getEsnNotice();
            // Template values overwrite title, content and highlight in place on the message's own
            // source data, so the replaced text persists for later binds. Empty template fields
            // keep the originals.
            if (null != esnNotice && !TextUtils.isEmpty(esnNotice.getTemplateId())) {
                WorkNotificationMessageTemplate template = MessageTemplateManager.buildWorkNotificationMessage(esnNotice.getTemplateId(), esnNotice.getI18nData());
                if (template != null) {
                    if (esnSrcData != null) {
                        if (!TextUtils.isEmpty(template.getTitle())) {
                            esnSrcData.setTitle(template.getTitle());
                        }

                        if (!TextUtils.isEmpty(template.getContent())) {
                            esnSrcData.setContent(template.getContent());
                        }

                        if (!TextUtils.isEmpty(template.getHightlight())) {
                            esnSrcData.setHighlight(template.getHightlight());
                        }
                    } else {
                        // With no source data, the template content becomes the message text shown
                        // by the generic branch below.
                        message.getChatContent().setMessage(template.getContent());
                    }
                }
            }

            if (esnSrcData == null) {
                // Generic row: a fixed title, the message text with search matches in
                // color_e14c46, and the default avatar chosen by chat group, with all action and
                // circle widgets hidden.
                viewHolder.title.setText(R.string.im_notify);
                viewHolder.content.setText(ContentParser.getHighLightString2(message.getChatContent().getMessage(), mSearchKey, context.getResources().getColor(R.color.color_e14c46)));
                loadDefaultAvatar(message, viewHolder.avatar);
                viewHolder.time.setText(TimeUtil.parseTimeDetail(message.getDate().longValue()));

                viewHolder.qzName.setVisibility(View.GONE);
                viewHolder.refuse.setVisibility(View.GONE);
                viewHolder.accept.setVisibility(View.GONE);
                viewHolder.state.setVisibility(View.GONE);
                viewHolder.stateContainer.setVisibility(View.GONE);
            } else {
                // The author is looked up by id so their name can prefix the content.
                YYUser user = YYIMChatManager.getInstance().queryUser(
                        String.valueOf(esnSrcData.getAuthorid()));

                Object appExtendValue = message.getExtendValue("app");
                if (appExtendValue != null) {
                    YYMessageAppExtra app = (YYMessageAppExtra) appExtendValue;
                    // The placeholder shown while the app icon loads depends on whether the chat
                    // group is an alert notify; a missing icon URL is passed as an empty string.
                    if (JUMPHelper.isAlertNotify(message.getChatGroupId())) {
                        getAvatarManager().setPreShowBitmap(R.drawable.alert_notify_default_icon);
                    } else {
                        getAvatarManager().setPreShowBitmap(R.drawable.app_notify_default_icon);
                    }
                    getAvatarManager().loadAvatarOnRoute(new ImageLoadEntity(TextUtils.isEmpty(app.getAppIcon()) ? "" : app.getAppIcon()), AvatarType.user, viewHolder.avatar);
                } else {
                    // Messages without the app extra fall back to the same default avatar as the
                    // generic row.
                    loadDefaultAvatar(message, viewHolder.avatar);
                }

                viewHolder.title.setText(ContentParser.getHighLightString2(esnSrcData.getTitle(),
                        mSearchKey, context.getResources().getColor(R.color.color_e14c46)));

                if (!TextUtils.isEmpty(esnSrcData.getContent())) {

                    // Content is built in layers: the author name plus a space, then the content
                    // with its own highlight word, then strToAt, and finally the search-key
                    // highlight. For name "Ann" and content "joined", the text before the last two
                    // steps is "Ann joined".
                    SpannableStringBuilder content = new SpannableStringBuilder();

                    // A blank name adds no prefix, leaving only the content.
                    if (!TextUtils.isEmpty(user.getName().trim())) {
                        content = ContentParser.getHighLightString2(user.getName().trim() + " ", user.getName(),
                                getContext().getResources().getColor(R.color.app_text_black));
                    }
                    content.append(ContentParser.getHighLightString2(esnSrcData.getContent(),
                            esnSrcData.getHighlight(), getContext().getResources().getColor(R.color.app_text_black)));

                    viewHolder.content.setText(ContentParser.getHighLightString2(ContentParser.strToAt(content, true, null,
                            2), mSearchKey,
                            context.getResources().getColor(R.color.color_e14c46)));
                } else {
                    // Cleared explicitly so a recycled row does not keep another message's text.
                    viewHolder.content.setText("");
                }
                viewHolder.time.setText(TimeUtil.parseTimeDetail(message.getDate().longValue()));

                // Pending invitations (state 0) of either schedule kind show accept and refuse.
                // Listeners are set only in this branch, and the other branches hide both buttons,
                // so listeners left from an earlier bind cannot be tapped.
                if ((ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail()) ||
                        ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(esnSrcData.getType_detail())) &&
                        message.getPendingeState() == 0) {
                    viewHolder.accept.setVisibility(View.VISIBLE);
                    viewHolder.refuse.setVisibility(View.VISIBLE);
                    viewHolder.state.setVisibility(View.GONE);
                    viewHolder.stateContainer.setVisibility(View.VISIBLE);
                    // Both invitation kinds use the schedule_agree label for the accept button.
                    viewHolder.accept.setText(R.string.schedule_agree);
                    viewHolder.accept.setOnClickListener(new AntiFastClickListener() {
                        @Override
                        protected void onValidClick(View view) {
                            // Marks the message with read status 2 before the server call.
                            WorkNotifyManager.getInstance().setReadStatus(message, 2);
                            if (ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(esnSrcData.getType_detail())) {
                                // Accepting a calendar share needs calendar read and write access,
                                // requested through the activity with code 11. Nothing is sent
                                // when the context is not an MFragmentActivity.
                                if (context != null && context instanceof MFragmentActivity) {
                                    ((MFragmentActivity) context).requestPermission(11, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new PermissionCallBack() {
                                        @Override
                                        public void permissionResult(String[] permissions, String[] deniedPermission) {
                                            // The acceptance is sent only when the callback's
                                            // permissions array holds both requested entries.
                                            if (permissions != null && permissions.length == 2) {
                                                ESNApiHandler.getInstacne().acceptOrRefuseScheduleInviteShare(message.getPid(), esnSrcData, true);
                                            }
                                        }
                                    });
                                }
                            } else if (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail())) {
                                // Schedule invitations are tracked as a "deal" click from
                                // "notices" before the accept call.
                                AnalysysManager.getInstance().trackScheduleClick(ESNBaseApplication.getContext(), "notices", "deal");
                                ESNApiHandler.getInstacne().acceptOrRefuseScheduleInvite(message.getPid(), esnSrcData, true);
                            }

                        }
                    });

                    viewHolder.refuse.setOnClickListener(new AntiFastClickListener() {
                        @Override
                        protected void onValidClick(View view) {
                            // Refusing sets read status 2 the same way, but needs no permission
                            // for either invitation kind.
                            WorkNotifyManager.getInstance().setReadStatus(message, 2);
                            if (ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(esnSrcData.getType_detail())) {
                                ESNApiHandler.getInstacne().acceptOrRefuseScheduleInviteShare(message.getPid(), esnSrcData, false);
                            } else if (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail())) {
                                AnalysysManager.getInstance().trackScheduleClick(ESNBaseApplication.getContext(), "notices", "deal");
                                ESNApiHandler.getInstacne().acceptOrRefuseScheduleInvite(message.getPid(), esnSrcData, false);
                            }
                        }
                    });

                } else if (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail()) ||
                        ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(esnSrcData.getType_detail())) {
                    // Decided invitations show only the state text: pending state 1 reads accepted
                    // in accept_color, and any other value reads refused in refuse_color.
                    viewHolder.refuse.setVisibility(View.GONE);
                    viewHolder.accept.setVisibility(View.GONE);
                    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.stateContainer.setVisibility(View.VISIBLE);
                    if (message.getPendingeState() == 1) {
                        // The whole label is passed as its own highlight word, so the entire text
                        // takes the colour.
                        SpannableStringBuilder accepted = ContentParser.getHighLightString2(getContext().getString(R.string.im_accepted),
                                getContext().getString(R.string.im_accepted), getContext().getResources().getColor(
                                        R.color.accept_color));
                        viewHolder.state.setText(accepted);
                    } else {
                        SpannableStringBuilder refused = ContentParser.getHighLightString2(getContext().getString(R.string.im_refused),
                                getContext().getString(R.string.im_refused), getContext().getResources().getColor(
                                        R.color.refuse_color));
                        viewHolder.state.setText(refused);
                    }
                } else {
                    // All other notice types hide every action and state widget.
                    viewHolder.refuse.setVisibility(View.GONE);
                    viewHolder.accept.setVisibility(View.GONE);
                    viewHolder.state.setVisibility(View.GONE);
                    viewHolder.stateContainer.setVisibility(View.GONE);
                }

                // A circle name in the "qzname" extra is shown as text; without that extra the
                // label is hidden.
                Object qzName = message.getExtendValue("qzname");
                if (qzName != null) {
                    viewHolder.qzName.setText(JUMPHelper.safeParseString(qzName));
                    viewHolder.qzName.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.qzName.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }

        // An exception anywhere in binding stops it at that point, and the view is returned with
        // whatever was already set.
        return convertView;
    }


    /**
     * Alert-notify groups get the alarm title and alert icon; every other message, including a
     * null one, gets the public account name and app icon.
     */
    private void loadDefaultAvatar(YYMessage message, ImageView avatar) {
        if (message != null && JUMPHelper.isAlertNotify(message.getChatGroupId())) {
            getAvatarManager().loadAvatar(context.getString(R.string.title_alarm_notice), R.drawable.alert_notify_default_icon, avatar);
        } else {
            getAvatarManager().loadAvatar(
                    context.getString(R.string.im_app_pubaccount_name),
                    R.drawable.app_notify_default_icon, avatar);
        }
    }
}
