/*
 * Builds the chat list row for a tall image message shown on the left. getView inflates the
 * tall-image layout only when no view is being reused, and tags it with an ImageRowViewHolder that
 * has its progress views set up. loadImage draws the message's local thumbnail path through the
 * inherited avatarManager. getRowType gives the adapter this row's type, and canReply limits
 * replies to chat and groupchat messages.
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
 * 长图 左边
 */
public class ImageBigHeightLeftRow extends ImageMessageRow
{
    public ImageBigHeightLeftRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener)
    {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent)
    {
        // A non-null convertView is returned as is, so it must come from this same row type and
        // already carry its holder tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_big_height_image, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            // Left-side rows set up the progress views, while the right-side rows call
            // initRightView instead.
            holder.initProgressView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    protected void loadImage(YYMessage organizingmessageBean, ImageView imageView)
    {
        // Only the local thumbnail path is passed on; no remote address is read here.
        String path = organizingmessageBean.getRes_thumb_local();
        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(path), AvatarType.image, imageView);

    }

    @Override
    public int getRowType()
    {
        // The value is the enum ordinal, so reordering MessageEnum changes it.
        return MessageEnum.BIG_HEIGHT_IMAGE_LEFT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean canReply()
    {
        // With no bound message there is nothing to reply to.
        if (null == mYyMessage)
            return false;

        // TextUtils.equals gives false for a null chat type against either literal, so a missing
        // type blocks replies.
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }

}
