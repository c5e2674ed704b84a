/*
 * Binds a shared meeting message row: a title built from the operator and the conference type, the
 * topic, the creation time, and a join button. Join asks the voip manager to join the message's
 * channel. On error, a toast picked by error code is shown on the UI thread of the activity
 * context.
 */
package com.galnovex.sns.im.adapter.chat.voip;

import android.content.Context;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.content.YYVoipShareContent;
import com.galnovex.sns.im.entity.netmetting.NMMember;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class VoipShareRow extends BaseMessageRow {

    public VoipShareRow(Context ctx, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(ctx,chatAdapterOpertionListener);
    }

    @Override
    public View bindView(View convertView, YYMessage yyMessage) {
        Object holder = convertView.getTag();
        if(holder instanceof VoipShareViewHolder){
            VoipShareViewHolder viewHolder = (VoipShareViewHolder) holder;
            // Held final so the click listener reads the channel id of the message from this bind.
            final YYVoipShareContent content = yyMessage.getChatContent().getYyVoipShareContent();
            // Any conference type other than "live" or "conference" keeps the default label; the
            // constant-first equals also handles a null type.
            String type = "视频聊天";
            if ("live".equals(content.getContent().getConferenceType())) {
                type = "视频直播";
            } else if ("conference".equals(content.getContent().getConferenceType())) {
                type = "视频会议";
            }
            String operatorName = "";
            // "我" when the current user is the operator, else the attached user's name, or an
            // empty string when no user is attached; a null operator throws.
            if(content.getContent().getOperator().equals(YYIMSessionManager.getInstance().getUserId())){
                operatorName = "我";
            }else{
                if(content.getYyUser() != null){
                    operatorName = content.getYyUser().getName();
                }
            }
            // The operator name and type label fill the two placeholders, for example "我发起了视频会议".
            viewHolder.title.setText(String.format("%s发起了%s",operatorName,type));
            viewHolder.topic.setText(String.format("主题: %s",content.getContent().getTopic()));
            viewHolder.netmeetingTime.setText(String.format("会议时间: %s", TimeUtil.parseTimeFully(content.getContent().getCreateTime())));
            // The listener is replaced on each bind, so a recycled view joins the channel of the
            // last message bound to it.
            viewHolder.join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    join(content.getContent().getChannelId());
                }
            });
        }
        return convertView;
    }

    private void join(String channelId) {
        YYIMVoipManage.getInstance().joinNetMeeting(channelId, new YYIMCallBack<List<YYVoipMember>>() {
            @Override
            public void onSuccess(final List<YYVoipMember> yyVoipMemberList) {
                ((BaseActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<NMMember> nmMembers = new ArrayList<>();
                        for(YYVoipMember member : yyVoipMemberList){
                            nmMembers.add(new NMMember(member));
                        }
                    }
                });
            }

            @Override
            public void onError(final int errno, final String errmsg) {
                ((BaseActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Five error codes get their own toast text; any other code falls back to
                        // "加入视频会议失败".
                        if (3021 == errno) {// 没有权限
                            ToastUtil.showShort(getContext(), getContext().getString(R.string.no_comm_permission_msg));
                        }else if(3023 == errno){
                            ToastUtil.showShort(getContext(), getContext().getString(R.string.net_meeting_locked));
                        }else if(3031 == errno){
                            ToastUtil.showShort(getContext(), "当前已存在一个进行中的会议");
                        }else if(3032 == errno){
                            ToastUtil.showShort(getContext(), "视频会议已结束");
                        }else if(3033 == errno){
                            ToastUtil.showShort(getContext(), "会议已达最大人数限制");
                        } else {
                            ToastUtil.showShort(getContext(),"加入视频会议失败");
                        }
                    }
                });

            }

            @Override
            public void onProgress(int progess, String status) {
            }
        });
    }
}
