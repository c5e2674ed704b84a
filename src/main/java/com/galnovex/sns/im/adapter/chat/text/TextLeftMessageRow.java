/*
 * Supplies the row for received text messages. It inflates the left text layout only when no view
 * is recycled and stores a TextRowViewHolder as the view's tag, which the inherited bindView
 * needs. It also reports the row type, turns on group tasks and allows replies only in one-to-one
 * or group chats.
 */
package com.galnovex.sns.im.adapter.chat.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧收到的TEXT消息实体对象控制类
 *
 */
public class TextLeftMessageRow extends TextMessageRow {

	public TextLeftMessageRow(Context context,
			ChatAdapterOpertionListener chatAdapterOpertionListener) {
		super(context, chatAdapterOpertionListener);
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		// A recycled view already carries its holder tag. Without that tag,
		// TextMessageRow.bindView would leave the row unfilled.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.chat_item_left_text,
					parent, false);
			TextRowViewHolder holder = new TextRowViewHolder(convertView);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	public int getRowType() {
		return MessageEnum.TEXT_LEFT_MESSAGE_ENUM.ordinal();
	}

	@Override
	protected boolean supportGroupTask() {
		return true;
	}

	@Override
	public boolean canReply() {
		if (mYyMessage == null) {
			return false;
		}
		// A null message, or any chat type other than these two, disables reply.
		return TextUtils.equals(mYyMessage.getChat_type(), "chat")
				|| TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
	}

}
