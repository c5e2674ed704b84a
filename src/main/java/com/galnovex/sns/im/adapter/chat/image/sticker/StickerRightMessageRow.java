/*
 * Shows a sent sticker of normal size as a chat row. It inflates the right sticker layout with a
 * holder set up through initRightView and keeps ImageMessageRow's own image loading. Replies are
 * allowed only in one-to-one and group chats.
 */
package com.galnovex.sns.im.adapter.chat.image.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.image.ImageMessageRow;
import com.galnovex.sns.im.adapter.chat.image.ImageRowViewHolder;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 发给 贴图
 *
 */
public class StickerRightMessageRow extends ImageMessageRow {
    public StickerRightMessageRow(Context context,ChatAdapterOpertionListener mListener) {
        super(context,mListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled view already has its holder, so only a new view is inflated and tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_sticker, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            holder.initRightView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        // Tied to the constant's position in MessageEnum.
        return MessageEnum.STICKER_RIGHT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean canReply() {
        // No message bound means no reply; a null chat type matches neither value.
        if(mYyMessage == null){
            return false;
        }
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }
}
