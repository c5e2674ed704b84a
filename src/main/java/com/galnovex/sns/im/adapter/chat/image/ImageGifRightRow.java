/*
 * Builds the chat list row for a GIF image message shown on the right. getView inflates the right
 * GIF layout only when no view is reused, and tags it with an ImageRowViewHolder prepared by
 * initRightView. In loadImage, a GIF that isBigGifImage flags as big goes through the parent's
 * loadImage. Any other GIF is shown from its local file through a file URI, but only when that
 * file exists. canReply allows only chat and groupchat messages.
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
 * 右边图片Gif
 */
public class ImageGifRightRow extends ImageMessageRow
{
    public ImageGifRightRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener)
    {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent)
    {
        // A reused view keeps its existing holder tag, so inflation is skipped.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_gif_image, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            // Right-side rows use initRightView instead of the progress setup.
            holder.initRightView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    protected void loadImage(YYMessage organizingmessageBean, ImageView imageView)
    {
        // 判断是大gif还是小gif
        boolean isBigGif = isBigGifImage(organizingmessageBean);
        // Big GIFs go through the inherited loading path.
        if (isBigGif)
        {
            super.loadImage(organizingmessageBean, imageView);
        }
        else
        {
            // If there is no local GIF file, this branch leaves imageView unchanged.
            if (FileUtils.isFileExist(IMHelper.getGifLocalPath(organizingmessageBean)))
            {
                // The local path is looked up again here to build a file URI for setImageURI.
                Uri uri = Uri.fromFile(new File(IMHelper.getGifLocalPath(organizingmessageBean)));
                imageView.setImageURI(uri);
            }
        }
    }

    @Override
    public int getRowType()
    {
        // The enum ordinal, which moves if MessageEnum entries are reordered.
        return MessageEnum.GIF_IMAGE_RIGHT_ENUM.ordinal();
    }

    @Override
    public boolean canReply()
    {
        // Reply needs a bound message.
        if (null == mYyMessage)
            return false;

        // Any other chat type, null included, returns false.
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }

}
