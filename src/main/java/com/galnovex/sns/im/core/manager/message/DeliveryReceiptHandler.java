/*
 * Listens for message receipts on the connection and carries the read state (status 4) into the
 * local message store. monitor registers this handler with a reply filter for receipt packets, and
 * cancelMonitor removes it from the manager's connection. processPacket keeps only receipts whose
 * state is read and passes the packet id and session version to updateMessageState. That method
 * finds the referenced message and marks it and every earlier message of the same chat for the
 * current user as read. For a message whose direction is not 1, it also clears the recent-chat
 * row's unread counters and notifies listeners.
 */
package com.galnovex.sns.im.core.manager.message;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

/**
 * 接受消息回执功能
 */
public class DeliveryReceiptHandler extends PacketHandler implements PacketListener {

	private static String TAG = DeliveryReceiptHandler.class.getSimpleName();

	@Override
	public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
		// Packets of other classes are ignored, and so are receipts in any state other than read.
		if (packet instanceof MessageReceiptsPacket) {
			MessageReceiptsPacket pack = (MessageReceiptsPacket) packet;
			if (MessageReceiptsPacket.STATE_READED.equals(pack.getState())) {
				updateMessageState(pack.getId(),pack.getSessionVersion(),4);
			}
		}
	}

	@Override
	public void monitor() {
		JumpReplyFilter filter = new JumpReplyFilter(
				new MessageReceiptsPacket());
		getConnect().addPacketListener(this, filter);
	}

	@Override
	public void cancelMonitor() {
		JUMPManager.getInstance().getConnection().removePacketListener(this);
	}

	/**
	 * Looks up the message by the receipt's packet id. It returns early when the message is
	 * unknown or already has status 4, so a repeated receipt writes nothing.
	 */
	private void updateMessageState(String pid,long lastReadVersion, Integer messageState) {
		ContentValues cv = new ContentValues();
		YYMessage message = YYIMChatDBUtil.getMessageId(pid);
		if (message == null || message.getStatus() == 4) {
			return;
		}
		if(TextUtils.equals(message.getChatGroupId(), "notify_app")
				|| TextUtils.equals(message.getChatGroupId(), "notify_alarm")) {
			return;//不需要更新apps,alarm消息的回执状态
		}
		String chatGroupId = message.getChatGroupId();
		// Both branches run the same bulk update. For example, a state-4 receipt for a message
		// dated T sets status 4 on every row of that group and user with date at most T and status
		// at most 4. Rows with status 1 are left as they are.
		if (message.getDirection() == 1) {
			cv.put("status", messageState);
			String self = YYIMSessionManager.getInstance().getUserId();
			YYIMChatDBUtil.updateMessage(
					MessageDBTable.CONTENT_URI,
					cv,
					"status<=? and status !=1 and date<=? and group_chat_id =? and self_id =?",
					new String[] { String.valueOf(messageState),
							String.valueOf(message.getDate()),
							JUMPHelper.getFullId(chatGroupId),
							JUMPHelper.getFullId(self) }, true);
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", messageState);
			String self = YYIMSessionManager.getInstance().getUserId();
			YYIMChatDBUtil.updateMessage(
					MessageDBTable.CONTENT_URI,
					contentValues,
					"status<=? and status !=1 and date<=? and group_chat_id =? and self_id =?",
					new String[] { String.valueOf(messageState),
							String.valueOf(message.getDate()),
							JUMPHelper.getFullId(chatGroupId),
							JUMPHelper.getFullId(self) }, true);// 消息被读了，这个版本前的消息都被读过
			/** 清空会话的数量，这里需要注意的是当前的会话消息版本要大于上次已读的版本 */
			cv.put("newmsg_count", 0);
			cv.put("ISAT", 0);
			// The where clause only accepts a newer version. If the stored version is 12 and a
			// late receipt carries 10, no row matches and the counters stay untouched.
			cv.put("last_readed_session_version", lastReadVersion);
			int i = YYIMDBHandler.getInstance().update(
					RecentMessageDBTable.CONTENT_URI,
					cv,
					"group_chat_id =? and last_readed_session_version <?",
					new String[] { JUMPHelper.getFullId(chatGroupId),String.valueOf(lastReadVersion) });
			// Listeners are told about a change only when at least one recent-chat row was
			// updated.
			if (i > 0) {
				YYIMDBNotifier.getInstance().notifyRecentChatChange();
			}
		}
	
	}

}
