/*
 * Holds the image and text views of an image message, found once by id; the fields are
 * package-private so ImageBaseChatItem can fill them directly.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

/**
 * 描述：图文消息组件 ImageChatItem viewholder
 */

public class ImageViewHolder extends ChatViewHolder {
    ImageView image;
    TextView text;

    /**
     * Both views must exist in the inflated layout under these ids, or the fields stay null.
     */
    public ImageViewHolder(View view, BaseChatItem chatItem) {
        super(view, chatItem);
        image = (ImageView) view.findViewById(AppResources.IdRes2.image_item);
        text = (TextView) view.findViewById(AppResources.IdRes2.xy_chat_tv);
    }
}
