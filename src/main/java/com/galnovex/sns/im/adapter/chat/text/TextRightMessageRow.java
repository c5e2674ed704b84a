/*
 * Binds the right-hand text message row. getView inflates the right text layout only when no
 * recycled view is supplied, and stores a TextRowViewHolder on it as the tag. canReply allows
 * replies only to one-to-one and group chat messages, and the row reports group task support.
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

public class TextRightMessageRow extends TextMessageRow {

	public TextRightMessageRow(Context context,ChatAdapterOpertionListener listener) {
		super(context,listener);
	}

	@Override
	public View getView(View convertView, ViewGroup container) {
		// Only a fresh view is inflated and tagged; a recycled convertView already carries the
		// holder it received here on an earlier call.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_text, container, false);
			TextRowViewHolder viewHolder = new TextRowViewHolder(convertView);
			viewHolder.initRightView(convertView);
			convertView.setTag(viewHolder);
		}

		return convertView;
	}

	@Override
	public int getRowType() {
		// The enum ordinal is the row type, so reordering MessageEnum changes the value this row
		// reports.
		return MessageEnum.TEXT_RIGHT_MESSAGE_ENUM.ordinal();
	}

	@Override
	public boolean canReply() {
		// A null message yields false, and so does any chat type other than "chat" or "groupchat";
		// TextUtils.equals also treats a null chat type as not matching.
		return mYyMessage == null ? false :
				TextUtils.equals(mYyMessage.getChat_type(), "chat") || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
	}

	@Override
	protected boolean supportGroupTask() {
		return true;
	}

}
