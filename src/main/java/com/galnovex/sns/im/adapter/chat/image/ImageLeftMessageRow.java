/*
 * Builds the chat list row for a plain image message shown on the left. getView inflates the left
 * image layout only when no view is reused, and tags it with an ImageRowViewHolder that has its
 * progress views set up. There is no loadImage override here, so the image is loaded by the parent
 * class. getRowType returns this row's type, and canReply allows chat and groupchat messages only.
 */
package com.galnovex.sns.im.adapter.chat.image;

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
 * 接收图片
 */
public class ImageLeftMessageRow extends ImageMessageRow
{
    public ImageLeftMessageRow(Context context, ChatAdapterOpertionListener renderListener){
        super(context, renderListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent){
        // A reused view is returned as is, with its holder tag kept.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_image, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            holder.initProgressView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public int getRowType(){
        // An ordinal, so it depends on the order of MessageEnum.
        return MessageEnum.IMAGE_LEFT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean canReply(){
        if (null == mYyMessage)
            return false;

        // A null or other chat type fails both checks.
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }
}
