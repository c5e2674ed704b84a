/*
 * Provides the chat row for a text message that replies to a GIF image, with the avatar on the
 * left. It defines the layout and row type, while TextReplyImageBaseRow shows the GIF from a local
 * file or downloads it.
 */
package com.galnovex.sns.im.adapter.chat.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * gif图片
 * 左边头像
 * 
 * @see MessageEnum#TEXT_REPLY_GIF_IMAGE_LEFT_ENUM
 */
public class TextReplyGifImageLeftRow extends TextReplyImageBaseRow {

    public TextReplyGifImageLeftRow(Context context, ChatAdapterOpertionListener opertionListener) {
        super(context, opertionListener);
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        // A fresh view gets its TextRowViewHolder bound via initRightView and stored as tag; a
        // passed-in view is reused as it is.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_reply_gif_image_left_text, parent,
                    false);
            TextRowViewHolder holder = new TextRowViewHolder(view);
            holder.initRightView(view);
            view.setTag(holder);
        }
        return view;
    }

    @Override
    public int getRowType() {
        // Row type comes from the ordinal of the GIF left entry, so it follows MessageEnum's
        // order.
        return MessageEnum.TEXT_REPLY_GIF_IMAGE_LEFT_ENUM.ordinal();
    }

}
