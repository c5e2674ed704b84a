/*
 * Builds the chat row for a text message that replies to another text, with the avatar on the
 * left. It extends TextMessageRow directly, so no image handling applies; it chooses the layout
 * and row type and allows replying only in single or group chats.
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
 * 回复文字
 * 左边头像
 * 
 * @see MessageEnum#TEXT_REPLY_TEXT_LEFT_ENUM
 */
public class TextReplyTextLeftRow extends TextMessageRow {

    public TextReplyTextLeftRow(Context context, ChatAdapterOpertionListener opertionListener) {
        super(context, opertionListener);
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        // A reused view is returned as it is; a new one is inflated, bound to a TextRowViewHolder
        // with initRightView and tagged with it.
        if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_reply_text_left_text, parent, false);
            TextRowViewHolder holder = new TextRowViewHolder(view);
            holder.initRightView(view);
            view.setTag(holder);
        }
        return view;
    }

    @Override
	public int getRowType() {
		// Uses the ordinal of the text reply left entry, so the value follows MessageEnum's order.
		return MessageEnum.TEXT_REPLY_TEXT_LEFT_ENUM.ordinal();
	}
	
	@Override
    public boolean canReply() {

        // Returns false when no message is bound; otherwise true only for chat type exactly "chat"
        // or "groupchat", so null or any other type gives false.
        YYMessage mYyMessage = this.mYyMessage;
        if (mYyMessage == null) {
            return false;
        }

        // 回复支持单聊，群聊
		return (TextUtils.equals(this.mYyMessage.getChat_type(), "chat") || TextUtils.equals(this.mYyMessage.getChat_type(), "groupchat")) ? true
                : false;
    }

}
