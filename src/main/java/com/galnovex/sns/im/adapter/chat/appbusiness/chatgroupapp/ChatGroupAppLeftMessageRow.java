/*
 * Left-hand (received) form of the group app message row: it inflates the left layout, reports its
 * own row type, and supplies the left color pair that the parent uses for line titles and values.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.chatgroupapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 群应用消息（左侧）
 *
 */
public class ChatGroupAppLeftMessageRow extends ChatGroupAppMessageRow {

    public ChatGroupAppLeftMessageRow(Context context, ChatAdapterOpertionListener opertionListener) {
        super(context, opertionListener);
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        // A new view is inflated only when no recycled one is passed in, and it is tagged with a
        // holder so the parent's bindView can cast the tag.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_chat_group_app, parent, false);
            view.setTag(new ChatGroupAppViewHolder(view));
        }
        return view;
    }

    @Override
    public int getRowType() {
        // The enum ordinal is the row type, which keeps left and right rows in separate recycling
        // pools.
        return MessageEnum.BUSINESS_CHAT_GROUP_APP_MESSAGE_LEFT_ENUM.ordinal();
    }

    @Override
    protected int getRowTitleColor() {
        return getContext().getResources().getColor(R.color.chat_item_left_message_3);
    }

    @Override
    protected int getRowContentColor() {
        return getContext().getResources().getColor(R.color.chat_item_left_message);
    }
}
