/*
 * Caches the welcome message views once at construction for BaseWelcomeChatItem to fill: the
 * greeting text, the suggestion tag flow and the refresh row.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.welcome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.flowlayout.TagFlowLayout;

/**
 * Welcome类型消息ViewHolder
 */
public class WelcomeViewHolder extends ChatViewHolder {
    TextView welcomeText;
    /**
     * Its view tag also carries the pid of the bound message, which the item checks to skip repeat
     * binds.
     */
    TagFlowLayout flowLayout;
    LinearLayout refreshLayout;

    public WelcomeViewHolder(View view, BaseChatItem item) {
        super(view, item);
        this.flowLayout = (TagFlowLayout) view.findViewById(IdRes2.welcome_flowlayout);
        this.refreshLayout = (LinearLayout) view.findViewById(IdRes2.welcome_refresh);
        this.welcomeText = (TextView) view.findViewById(IdRes2.welcome_text);
    }
}
