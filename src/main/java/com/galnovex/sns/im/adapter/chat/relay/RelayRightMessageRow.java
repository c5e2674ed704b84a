/*
 * Right-side counterpart of the left relay row. It inflates the right relay layout once per fresh
 * view, builds the holder, runs initRightView, and only then tags the view. It reports RELAY_RIGHT
 * as its row type and, like the left row, allows replies only for "chat" and "groupchat" messages.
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
 * 右边 中转 row
 */
public class RelayRightMessageRow extends RelayMessageRow {

    public RelayRightMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_relay,
                    parent, false);
            RelayMessageViewHolder viewHolder = new RelayMessageViewHolder(convertView);
            // Unlike the left row, this adds the right-side view setup. It runs before setTag, so
            // bindView always reads a fully set-up holder.
            viewHolder.initRightView(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.RELAY_RIGHT.ordinal();
    }

    @Override
    public boolean canReply() {
        if (mYyMessage == null) {
            return false;
        }
        if (TextUtils.equals(mYyMessage.getChat_type(), "chat") || TextUtils.equals(mYyMessage.getChat_type(), "groupchat")) {
            return true;
        }
        return false;
    }
}
