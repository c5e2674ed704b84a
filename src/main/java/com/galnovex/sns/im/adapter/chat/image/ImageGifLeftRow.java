/*
 * Builds the chat list row for a GIF image message shown on the left. getView inflates the left
 * GIF layout only when no view is reused, tagging it with an ImageRowViewHolder whose progress
 * views are set up. loadImage picks one of two paths: a GIF that isBigGifImage reports as big goes
 * through the parent's loadImage. Otherwise the GIF is shown straight from its local file, and
 * only if that file exists. canReply accepts only chat and groupchat messages.
 */
package com.galnovex.sns.im.adapter.chat.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.File;

/**
 * 左边图片Gif
 */
public class ImageGifLeftRow extends ImageMessageRow
{
    public ImageGifLeftRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener)
    {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent)
    {
        // A reused convertView already holds this layout and its holder tag, so it is returned as
        // is.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_gif_image, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            // The left-side GIF layout gets its progress views set up here.
            holder.initProgressView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    protected void loadImage(YYMessage organizingmessageBean, ImageView imageView)
    {
        // 判断是大gif还是小gif
        boolean isBigGif = isBigGifImage(organizingmessageBean);
        // Big GIFs take the parent class's loading path and skip the local-file check below.
        if (isBigGif)
        {
            super.loadImage(organizingmessageBean, imageView);
        }
        else
        {
            // When the local GIF file is absent, nothing is set on imageView in this branch.
            if (FileUtils.isFileExist(IMHelper.getGifLocalPath(organizingmessageBean)))
            {
                // 本地gif存在时直接显示
                Uri uri = Uri.fromFile(new File(IMHelper.getGifLocalPath(organizingmessageBean)));
                // setImageURI loads the file URI directly, with no avatarManager call.
                imageView.setImageURI(uri);
            }
        }
    }

    @Override
    public int getRowType()
    {
        // The ordinal depends on the order of MessageEnum entries.
        return MessageEnum.GIF_IMAGE_LEFT_ENUM.ordinal();
    }

    @Override
    public boolean canReply()
    {
        // No bound message means no reply.
        if (null == mYyMessage)
            return false;

        // A null chat type matches neither literal, so it gives false.
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }
}
