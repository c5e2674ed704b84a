/*
 * Left-side chat row for relay messages. It inflates the left relay layout only when no recycled
 * view is given and tags it with a RelayMessageViewHolder, which the inherited bindView needs to
 * find the join button. It reports the RELAY_LEFT ordinal as its row type and allows replies only
 * in one-to-one or group chats.
 */
package com.galnovex.sns.im.adapter.chat.relay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 中转消息 左边row
 */
public class RelayLeftMessageRow extends RelayMessageRow {
    public RelayLeftMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A non-null convertView already carries its holder tag, so it is returned as is; bindView
        // returns unbound any view whose tag is not a RelayMessageViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_relay,
                    parent, false);
            convertView.setTag(new RelayMessageViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.RELAY_LEFT.ordinal();
    }

    @Override
    public boolean canReply() {
        if (mYyMessage == null) {
            return false;
        }
        // Only the chat types "chat" and "groupchat" return true, so any other type, including
        // null, gives false.
        if (TextUtils.equals(mYyMessage.getChat_type(), "chat") || TextUtils.equals(mYyMessage.getChat_type(), "groupchat")) {
            return true;
        }
        return false;
    }
}
