/*
 * Renders one row of the dynamic-notice list from a YYMessage. getView inflates the layout once
 * and tags it with a NotifyViewHolder, and bindView fills that holder with the avatar, the
 * templated title and content, search highlighting, a circle name, and either accept/refuse
 * buttons or an accepted/refused label. bindView writes to the holder only when the view's tag is
 * a NotifyViewHolder, so rows must come from getView first. A button click marks the message read
 * and sends one request chosen by the notice type; several success callbacks then store the
 * pending state through updateMessage, which decides which controls the next bind shows.
 */
package com.galnovex.sns.im.adapter.notify.dynamic;

import android.content.ContentValues;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.notify.BaseNotifyRow;
import com.galnovex.sns.im.adapter.notify.NoticeUtil;
import com.galnovex.sns.im.adapter.notify.NotifyViewHolder;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNNotice;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.messageTemplate.MessageTemplate;
import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.TimeUtil;

/**
 * The row relies on state inherited from BaseNotifyRow: the context, the current search key
 * mSearchKey and the avatar manager.
 */
public class DynamicNotifyRow extends BaseNotifyRow {

    public DynamicNotifyRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled view keeps the holder tagged at inflation, so only a fresh view needs
        // inflating and tagging.
        if (convertView == null) {
            // Passing the parent with false takes its layout parameters without attaching the
            // view; the list attaches it itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.notify_item_dynamic,
                    parent,
                    false);
            NotifyViewHolder holder = new NotifyViewHolder(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public View bindView(View v, final YYMessage msg) {
        Object tag = v.getTag();
        if (tag instanceof NotifyViewHolder) {
            NotifyViewHolder holder = (NotifyViewHolder) tag;
            // Only status 0 counts as unread and shows the red dot; every other status hides it.
            boolean isUnread = msg.getStatus() == 0;
            if (isUnread) {
                holder.vRedDot.setVisibility(View.VISIBLE);
            } else {
                holder.vRedDot.setVisibility(View.GONE);
            }
            // The listener is cleared first because a recycled view may still carry the previous
            // row's listener, and the system-author branch never sets a new one.
            holder.avatar.setOnClickListener(null);
            // An exception stops binding at the point where it was thrown. The catch logs it and
            // clears the text and controls, so the recycled view does not keep the last message.
            try {
                final ESNSrcData esnSrcData = msg.getChatContent().getEsnSrcData();
                // If the lookup returned null, the dereference on the next line would throw, and
                // the catch below would blank the row.
                final YYUser yyUser = YYIMChatManager.getInstance().queryUser(String.valueOf(esnSrcData.getAuthorid()));
                // The author id "0" marks a system notice: it gets a fixed icon and no profile
                // link, and its content later drops the author-name prefix.
                if(yyUser.getId().equals("0")){
                    holder.avatar.setImageResource(R.drawable.icon_notice_system);
                }else{
                    getAvatarManager().loadAvatarOnRoute(yyUser, AvatarType.user, holder.avatar);
                    holder.avatar.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An empty id would have no profile to open, so the click does
                            // nothing.
                            if (!TextUtils.isEmpty(yyUser.getId())) {
                                RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(yyUser.getId()));
                            }
                        }
                    });
                }
                ESNNotice esnNotice = msg.getChatContent().getEsnNotice();
                // The stored title and content are replaced only when a template id is set and
                // resolves to a work-notification template. The rendered text is written back into
                // the message's own source data, so later reads of that object see the filled-in
                // words.
                if(!TextUtils.isEmpty(esnNotice.getTemplateId())){
                    MessageTemplate messageTemplate = MessageTemplateManager.getMessageTemplate(esnNotice.getTemplateId());
                    if(messageTemplate instanceof WorkNotificationMessageTemplate){
                        WorkNotificationMessageTemplate workNotificationMessageTemplate = (WorkNotificationMessageTemplate) messageTemplate;
                        esnSrcData.setTitle(MessageTemplateManager.buildDisplayWords(workNotificationMessageTemplate.getTitle(), esnNotice.getI18nData()));
                        esnSrcData.setContent(MessageTemplateManager.buildDisplayWords(workNotificationMessageTemplate.getContent(), esnNotice.getI18nData()));
                    }
                }
                // Matches of the search key in the title are coloured with the highlight colour.
                holder.title.setText(ContentParser.getHighLightString2(esnSrcData.getTitle(), mSearchKey, context.getResources().getColor(R.color.color_e14c46)));
                // An empty or null content clears the text, so a recycled row does not show the
                // previous content.
                if (!TextUtils.isEmpty(esnSrcData.getContent())) {
                    SpannableStringBuilder ssb;
                    // A system notice shows only the content, with its own highlight range
                    // coloured black.
                    if(yyUser.getId().equals("0")){
                        ssb = ContentParser.getHighLightString2(esnSrcData.getContent(), 
                                esnSrcData.getHighlight(), getContext().getResources()
                                .getColor(R.color.app_text_black));
                        
                    }else{
                        // Other notices put the author's name and a space first, colouring the
                        // name. For an author named X and the content "joined the group", the row
                        // reads "X joined the group", with X in black.
                        ssb = ContentParser.getHighLightString2(yyUser.getName() + " ", 
                                yyUser.getName(), getContext().getResources()
                                .getColor(R.color.app_text_black));
                        ssb.append(ContentParser.getHighLightString2(esnSrcData.getContent(), 
                                esnSrcData.getHighlight(), getContext().getResources()
                                .getColor(R.color.app_text_black)));
                    }
                    // The search-key highlight is applied last, over the whole converted string,
                    // so it covers the name prefix as well as the content.
                    holder.content.setText(ContentParser.getHighLightString2(ContentParser.strToAt(ssb, true, null, 2), mSearchKey, context.getResources().getColor(R.color.color_e14c46)));
                    
                } else {
                    holder.content.setText("");
                }
                holder.time.setText(TimeUtil.parseTimeDetail(msg.getDate()));
                // The circle name comes from the message's extended values and is shown only when
                // that key is present.
                Object qzJumpName = msg.getExtendValue("qzname");
                if (qzJumpName != null) {
                    holder.qzName.setText(JUMPHelper.safeParseString(qzJumpName));
                    holder.qzName.setVisibility(View.VISIBLE);
                } else {
                    holder.qzName.setVisibility(View.GONE);
                }
                // Buttons appear only for actionable notice types whose pending state is still 0,
                // meaning undecided.
                if (NoticeUtil.showOperateButton(esnSrcData.getType_detail()) && msg.getPendingeState() == 0) {
                    holder.accept.setVisibility(View.VISIBLE);
                    // Tag-approval requests get only an accept button, and the refuse listener has
                    // no branch for that type.
                    if (esnSrcData.getType_detail().equals(ESNNoticeDetailEnum.TAG_REQUEST_APPROVE_NOTICE.getValue())) {
                        holder.refuse.setVisibility(View.GONE);
                    } else {
                        holder.refuse.setVisibility(View.VISIBLE);
                    }
                    holder.state.setVisibility(View.GONE);
                    holder.stateContainer.setVisibility(View.VISIBLE);
                    // The listeners are rebuilt on every bind so they capture this row's message
                    // and source data, not those of a row the view showed before.
                    holder.accept.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The message is marked read with status 2 before the request is sent,
                            // whatever the request's outcome.
                            WorkNotifyManager.getInstance().setReadStatus(msg, 2);
                            // The type decides which member is handled. For a group apply it is
                            // the notice's author; for a new group apply it is the invited member
                            // from the nested source data. A type with no matching branch is only
                            // marked read.
                            if (ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                                acceptGroupInvite(esnSrcData, msg.getPid());
                            } else if (ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                                acceptGroupApply(esnSrcData, msg.getPid(), esnSrcData.getAuthorid());
                            } else if (ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                                acceptGroupApply(esnSrcData, msg.getPid(), esnSrcData.getSrcData().getInvited_member_id());
                            } else if (ESNNoticeDetailEnum.TAG_REQUEST_APPROVE_NOTICE.getValue().equals(esnSrcData.getType_detail())) {
                                acceptTagApprove(esnSrcData, msg.getPid());
                            }else if (ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(esnSrcData.getType_detail())) {
                                acceptSpaceApply(esnSrcData, msg.getPid());
                            }

                        }
                    });
                    holder.refuse.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The refuse side mirrors accept: it marks the message read with 2 and
                            // then picks the request by the same type values.
                            WorkNotifyManager.getInstance().setReadStatus(msg, 2);
                            if (ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                                refuseGroupInvite(esnSrcData, msg.getPid());
                            } else if (ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                                refuseGroupApply(esnSrcData, msg.getPid(), esnSrcData.getAuthorid());
                            } else if (ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                                refuseGroupApply(esnSrcData, msg.getPid(), esnSrcData.getSrcData().getInvited_member_id());
                            } else if (ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(esnSrcData.getType_detail())) {
                                refuseSpaceApply(esnSrcData, msg.getPid());
                            }
                        }
                    });
                } else {
                    // A decided actionable notice shows a label instead of buttons: pending state
                    // 1 reads as accepted, and any other non-zero value reads as refused. For
                    // example, state 2 shows the refused text in the refuse colour.
                    if (NoticeUtil.showOperateButton(esnSrcData.getType_detail())) {
                        holder.refuse.setVisibility(View.GONE);
                        holder.accept.setVisibility(View.GONE);
                        holder.state.setVisibility(View.VISIBLE);
                        holder.stateContainer.setVisibility(View.VISIBLE);
                        if (msg.getPendingeState() == 1) {
                            SpannableStringBuilder simpleSpanString = ContentParser.getHighLightString2(getContext().getString(R.string.im_accepted), getContext().getString(R.string.im_accepted), getContext().getResources().getColor(R.color.accept_color));
                            holder.state.setText(simpleSpanString);
                        } else {
                            SpannableStringBuilder simpleSpanString = ContentParser.getHighLightString2(getContext().getString(R.string.im_refused), getContext().getString(R.string.im_refused), getContext().getResources().getColor(R.color.refuse_color));
                            holder.state.setText(simpleSpanString);
                        }
                    } else {
                        // Non-actionable notices hide the whole button and label area.
                        holder.refuse.setVisibility(View.GONE);
                        holder.accept.setVisibility(View.GONE);
                        holder.state.setVisibility(View.GONE);
                        holder.stateContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                Log.e("DynamicNotifyRow", "bindView failed", e);
                holder.title.setText("");
                holder.content.setText("");
                holder.time.setText("");
                holder.qzName.setVisibility(View.GONE);
                holder.refuse.setVisibility(View.GONE);
                holder.accept.setVisibility(View.GONE);
                holder.state.setVisibility(View.GONE);
                holder.stateContainer.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Sends the refusal for a space application, identified by the notice's from id and its
     * author. On success the refused state 2 is stored locally; on failure only an error is shown,
     * so the row keeps its buttons.
     */
    private void refuseSpaceApply(final ESNSrcData srcData, final String pid) {
        ESNApiHandler.getInstacne().refuseSpaceApply(srcData.getFrom_id(), srcData.getAuthorid(),
                "", new YYResultCallBack() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        updateMessage(pid, 2);
                    }

                    @Override
                    public void onCallback(Jmodel failResult) {
                        // The error is shown through the row's own context, by the tip level that
                        // the failed result carries.
                        HttpResultUtil.showErrorByTipLevel(DynamicNotifyRow.this.getContext(), failResult);
                    }
                });
    }

    /**
     * The caller picks member_id, which is either the applicant or the invited member depending on
     * the notice type.
     */
    private void refuseGroupApply(final ESNSrcData srcData, final String pid, int member_id) {
        GroupHandler.getInstance().refuseGroupApply(srcData.getFrom_id(), srcData.getQz_id(), member_id, new YYResultCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                // Storing 2 turns the buttons into the refused label on the next bind.
                updateMessage(pid, 2);
            }

            @Override
            public void onCallback(Jmodel failResult) {
                HttpResultUtil.showErrorByTipLevel(DynamicNotifyRow.this.getContext(), failResult);
            }
        });
    }

    /**
     * The invite is identified by the message pid as well as the source and circle ids. Its
     * success callback writes no pending state, unlike the apply refusals.
     */
    private void refuseGroupInvite(final ESNSrcData srcData, final String pid) {
        GroupHandler.getInstance().refuseGroupInvite(pid, srcData.getFrom_id(), srcData.getQz_id(), new YYResultCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCallback(Jmodel failResult) {
                HttpResultUtil.showErrorByTipLevel(DynamicNotifyRow.this.getContext(), failResult);
            }
        });
    }

    /**
     * Accepts a space application. A success stores 1, so later binds show the accepted label.
     */
    private void acceptSpaceApply(final ESNSrcData srcData, final String pid) {
        ESNApiHandler.getInstacne().acceptSpaceApply(srcData.getFrom_id(), srcData.getAuthorid(),
                new YYResultCallBack() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        updateMessage(pid, 1);
                    }

                    @Override
                    public void onCallback(Jmodel failResult) {
                        HttpResultUtil.showErrorByTipLevel(DynamicNotifyRow.this.getContext(), failResult);
                    }
                });
    }

    /**
     * Accepts a group application for the chosen member and stores 1 on success.
     */
    private void acceptGroupApply(final ESNSrcData srcData, final String pid, int member_id) {
        GroupHandler.getInstance().acceptGroupApply(srcData.getFrom_id(), srcData.getQz_id(), member_id, new YYResultCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {
                updateMessage(pid, 1);
            }

            @Override
            public void onCallback(Jmodel failResult) {
                HttpResultUtil.showErrorByTipLevel(DynamicNotifyRow.this.getContext(), failResult);
            }
        });
    }

    /**
     * Like refuseGroupInvite, a success here leaves the stored pending state unchanged.
     */
    private void acceptGroupInvite(final ESNSrcData srcData, String pid) {
        GroupHandler.getInstance().acceptGroupInvite(pid, srcData.getFrom_id(), srcData.getQz_id(), new YYResultCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCallback(Jmodel failResult) {
                HttpResultUtil.showErrorByTipLevel(DynamicNotifyRow.this.getContext(), failResult);
            }
        });

    }

    /**
     * Writes the esn_pending_state column for the message with this pid, then signals a message
     * update. The write comes first so that anything reacting to the signal reads the new value.
     * The values match bindView: 1 is accepted and any other non-zero value is refused.
     */
    private void updateMessage(String pid, int pendingState) {
        ContentValues values = new ContentValues();
        values.put("esn_pending_state", pendingState);
        YYIMChatDBUtil.updateMessage(pid, values);
        YYIMDBNotifier.getInstance().notifyMessageUpdate();
    }

    /**
     * Sends the whole source data with the pid. A success only shows a toast and does not write a
     * pending state, so the row's state stays as it was.
     */
    private void acceptTagApprove(final ESNSrcData srcData, String pid) {
        ESNApiHandler.getInstacne().acceptTagApprove(pid, srcData, new YYResultCallBack() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(Object result) {
                // The toast uses the row's context, so the row must still hold a valid context
                // when the callback arrives.
                UtlsTools.showShortToast(getContext(), getContext().getString(R.string.im_approval_success));
            }

            @Override
            public void onCallback(Jmodel failResult) {
                HttpResultUtil.showErrorByTipLevel(DynamicNotifyRow.this.getContext(), failResult);
            }
        });
    }

}
