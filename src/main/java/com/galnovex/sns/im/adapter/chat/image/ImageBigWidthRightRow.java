/*
 * Builds the chat list row for a wide image message shown on the right. getView inflates the
 * right-side wide-image layout only for a fresh view, sets up an ImageRowViewHolder through
 * initRightView and tags the view with it. loadImage sends the local thumbnail path to the
 * inherited avatarManager. getRowType returns this row's type, and canReply allows replies only
 * for chat and groupchat messages.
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
 * 宽图 右边
 */
public class ImageBigWidthRightRow extends ImageMessageRow
{
    public ImageBigWidthRightRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener)
    {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent)
    {
        // Reused views are returned untouched, along with their existing holder tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_big_width_image, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            // Right-side layouts use initRightView rather than the progress setup used on the
            // left.
            holder.initRightView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    protected void loadImage(YYMessage organizingmessageBean, ImageView imageView)
    {
        // Only the locally stored thumbnail path is used for display.
        String path = organizingmessageBean.getRes_thumb_local();
        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(path), AvatarType.image, imageView);

    }

    @Override
    public int getRowType()
    {
        // Uses the enum ordinal, which changes if MessageEnum is reordered.
        return MessageEnum.BIG_WIDTH_IMAGE_RIGHT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean canReply()
    {
        // Replying needs a bound message.
        if (null == mYyMessage)
            return false;

        // Both checks fail for a null chat type, so the result is false.
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }

}
