/*
 * Binds a call record message row: an unread marker, a status text, and an audio or video icon
 * picked by direction. Tapping the row sets the message's specific state to 300 and starts a new
 * call in the same mode with the message's other party. The manager's callbacks are moved onto the
 * UI thread through the activity context. A long press opens the operations dialog and always
 * consumes the event.
 */
package com.galnovex.sns.im.adapter.chat.voip;

import android.content.Context;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.content.YYVoipNotifyContent;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class VoipMessageRow extends BaseMessageRow {

	public VoipMessageRow(Context ctx, ChatAdapterOpertionListener chatAdapterOpertionListener) {
		super(ctx,chatAdapterOpertionListener);
	}

	@Override
	public View bindView(View convertView, final YYMessage yyMessage) {
		Object holder = convertView.getTag();
		if(holder instanceof VoipMessageViewHolder){
			final VoipMessageViewHolder viewHolder = (VoipMessageViewHolder) holder;
			// Nested content is read without null checks, so the row expects every message it
			// binds to carry voip notify content with inner content.
			YYVoipNotifyContent chatContent = yyMessage.getChatContent().getYyVoipNotifyContent();

			// 收到的且未查看的通话显示未读标记
			if(yyMessage.getDirection().intValue() == 0 && yyMessage.getSpecific_status().intValue() == 0){
				viewHolder.unread.setVisibility(View.VISIBLE);
			}else{
				viewHolder.unread.setVisibility(View.GONE);
			}
			// Only "voice" counts as audio; any other conference mode is treated as video, and a
			// null mode throws.
			final boolean isAudio = chatContent.getContent().getConferenceMode().equals("voice");
			// "end" shows the talk time. "refuse" and every other type both show a cancelled text,
			// "已取消" when the current user is the operator and "对方已取消" otherwise.
			if(chatContent.getContent().getType().equals("end")){
				viewHolder.voipMsg.setText(String.format("聊天时长%s", TimeUtil.getMinAndSec(chatContent.getContent().getTalktime())));
			}else if(chatContent.getContent().getType().equals("refuse")){
				if(chatContent.getContent().getOperator()!=null && chatContent.getContent().getOperator().equals(YYIMSessionManager.getInstance().getUserId())){
					viewHolder.voipMsg.setText("已取消");
				}else{
					viewHolder.voipMsg.setText("对方已取消");
				}
			}else{
				if(chatContent.getContent().getOperator()!=null  && chatContent.getContent().getOperator().equals(YYIMSessionManager.getInstance().getUserId())){
					viewHolder.voipMsg.setText("已取消");
				}else{
					viewHolder.voipMsg.setText("对方已取消");
				}
			}

			// Direction 1 selects the right-side icons; any other direction selects the left-side
			// ones.
			if(yyMessage.getDirection().equals(1)){
				if(isAudio){
					viewHolder.voipIcon.setImageResource(R.drawable.voip_audio_right);
				}else {
					viewHolder.voipIcon.setImageResource(R.drawable.chat_right_voip);
				}
			}else if(isAudio){
				viewHolder.voipIcon.setImageResource(R.drawable.voip_audio_left);
			}else {
				viewHolder.voipIcon.setImageResource(R.drawable.chat_left_voip);
			}

			viewHolder.viewFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!onInterceptChildTouchEvent(yyMessage,true)){
						return;
					}
					// The state is updated before the call is created, so it changes even if
					// creation later fails.
					YYIMChatManager.getInstance().updateSpecificState(yyMessage.get_id(), 300);
					// The call uses the same mode as the record: isVideo is simply !isAudio.
					createVoip(yyMessage, !isAudio);
				}
			});

			viewHolder.viewFrame.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(onInterceptChildTouchEvent(yyMessage,false)) {
						showOpMessageDialog(yyMessage, viewHolder.viewFrame);
					}
					// Returning true consumes the long click.
					return true;
				}
			});
		}
		return convertView;
	}

	/**
	 * 创建聊天会议
	 * @param yyMessage 消息
	 * @param isVideo 是否为视频 true 为视频
	 */
	private void createVoip(YYMessage yyMessage, boolean isVideo) {
		String toId;
		// For direction 1 the peer is the recipient; otherwise it is the sender.
		if (yyMessage.getDirection().equals(1)) {
			toId = yyMessage.getToId();
		} else {
			toId = yyMessage.getFromId();
		}
		Set<String> set = new HashSet<>();
		set.add(toId);
		YYVoipMember.Type type;
		// Only "chat" maps to singleChat; every other chat type, including "groupchat", maps to
		// groupChat.
		if (yyMessage.getChat_type().equals("chat")) {
			type = YYVoipMember.Type.singleChat;
		} else {
			type = YYVoipMember.Type.groupChat;
		}
		String topic = "";
		// The topic stays empty unless this is a group chat whose group is found by id; the topic
		// is then the group name followed by "群".
		if (yyMessage.getChat_type().equals("groupchat")) {
			YYChatGroup yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(toId);
			if (yyChatGroup != null) {
				topic = yyChatGroup.getName() + "群";
			}
		}
		YYVoipMember.Mode mode;
		if (isVideo) {
			mode = YYVoipMember.Mode.video;
		} else {
			mode = YYVoipMember.Mode.audio;
		}
		// The member set holds exactly one id, the peer or group chosen above.
		YYIMVoipManage.getInstance().createNetMeeting(topic, set, type, mode, new YYIMCallBack<List<YYVoipMember>>() {
			@Override
			public void onSuccess(final List<YYVoipMember> yyVoipMemberList) {
				((BaseActivity)getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openVoip(yyVoipMemberList);
					}
				});
			}

			@Override
			public void onError(final int errno, final String errmsg) {
				((BaseActivity)getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Two error codes get specific toasts; any other code gets the generic
						// "创建会议失败".
						if (3021 == errno) {// 没有权限
							ToastUtil.showShort(getContext(), getContext().getString(R.string.no_comm_permission_msg));
						}else if(3031 == errno){
							ToastUtil.showShort(getContext(), "当前已存在一个进行中的会议");
						} else {
							ToastUtil.showShort(getContext(),"创建会议失败");
						}
					}
				});
			}

			@Override
			public void onProgress(int progess, String status) {}
		});
	}


	private void openVoip(List<YYVoipMember> yyVoipMemberList) {
	}

}
