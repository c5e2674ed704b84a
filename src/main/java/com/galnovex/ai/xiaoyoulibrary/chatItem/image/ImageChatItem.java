/*
 * Image message item that inflates its view from layoutRes when it is positive, or from the
 * default image chat layout otherwise, leaving all binding to ImageBaseChatItem.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

/**
 * 描述：图文消息组件
 */

public class ImageChatItem extends ImageBaseChatItem {

    public ImageChatItem(Context context) {
        super(context);
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        // A positive layoutRes overrides the default layout; both are inflated without attaching
        // to the parent.
        if (layoutRes > 0) {
            return LayoutInflater.from(getContext()).inflate(layoutRes, viewGroup, false);
        }
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.xy_image_chat_item, viewGroup, false);
    }

}
