/*
 * Builds the chat list row for a wide image message shown on the left. When no view is being
 * reused, getView inflates the wide-image layout, creates an ImageRowViewHolder with its progress
 * views and stores it as the tag. loadImage shows the local thumbnail through the inherited
 * avatarManager. getRowType gives the adapter this row's type, and canReply accepts only chat and
 * groupchat messages.
 */
package com.galnovex.sns.im.adapter.chat.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 宽图 左边
 */
public class ImageBigWidthLeftRow extends ImageMessageRow
{
    public ImageBigWidthLeftRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener)
    {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent)
    {
        // Only a null convertView triggers inflation; a reused one is assumed to hold this row's
        // layout and tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_big_width_image, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            // Progress views are prepared on the left-side layouts.
            holder.initProgressView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    protected void loadImage(YYMessage organizingmessageBean, ImageView imageView)
    {
        // The source is the local thumbnail path held by the message.
        String path = organizingmessageBean.getRes_thumb_local();
        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(path), AvatarType.image, imageView);

    }

    @Override
    public int getRowType()
    {
        // The row type is the enum's ordinal, so its value depends on the order of MessageEnum.
        return MessageEnum.BIG_WIDTH_IMAGE_LEFT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean canReply()
    {
        // With no bound message, reply is refused.
        if (null == mYyMessage)
            return false;

        // A null or unknown chat type fails both checks and gives false.
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }
}
