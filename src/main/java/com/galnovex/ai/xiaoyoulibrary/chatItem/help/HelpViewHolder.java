/*
 * Holds the list view of a help card, looked up by id once when the holder is created so
 * HelpChatItem can set an adapter on it during each bind.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.help;

import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;

/**
 * 描述：帮助组件的viewHolder
 */

public class HelpViewHolder extends ChatViewHolder {
    public MyListView list;

    public HelpViewHolder(View item, BaseChatItem parent) {
        super(item, parent);
        // The view with this id must be a MyListView, or the cast throws.
        list = (MyListView) item.findViewById(AppResources.IdRes2.help_list);

    }
}
