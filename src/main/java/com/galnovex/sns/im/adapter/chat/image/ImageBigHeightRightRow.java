/*
 * Builds the chat list row for a tall image message shown on the right. getView inflates the
 * right-side tall-image layout only when no reused view is passed in, prepares an
 * ImageRowViewHolder with initRightView and stores it as the view's tag. loadImage passes the
 * local thumbnail path to the inherited avatarManager as an image load. getRowType returns this
 * row's type, and canReply only allows replies for chat and groupchat messages.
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
 * 长图 右边
 */
public class ImageBigHeightRightRow extends ImageMessageRow
{
    public ImageBigHeightRightRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener)
    {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent)
    {
        // Reused views skip inflation and keep the holder already set as their tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_big_height_image, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            // Right-side rows use initRightView here instead of the progress setup that the left
            // rows use.
            holder.initRightView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    protected void loadImage(YYMessage organizingmessageBean, ImageView imageView)
    {
        // The thumbnail is read from the local path, not downloaded here.
        String path = organizingmessageBean.getRes_thumb_local();
        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(path), AvatarType.image, imageView);

    }

    @Override
    public int getRowType()
    {
        // An ordinal, so it shifts if MessageEnum entries are reordered.
        return MessageEnum.BIG_HEIGHT_IMAGE_RIGHT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean canReply()
    {
        // A row with no message bound cannot be replied to.
        if (null == mYyMessage)
            return false;

        // Any other chat type, including null, returns false.
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }

}
