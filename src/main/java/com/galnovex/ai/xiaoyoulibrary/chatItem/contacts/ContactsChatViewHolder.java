/*
 * Looks up the message text view and the contact pane once, when the holder is built, so that each
 * bind can reuse them.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.contacts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

public class ContactsChatViewHolder extends ChatViewHolder {

	/**
	 * Shows the reply text above the contact pane.
	 */
	TextView contentText;
	// 聊天界面的展示联系人的窗格
	LinearLayout contentLayout;
	
	public ContactsChatViewHolder(View itemView, BaseChatItem item) {
		super(itemView, item);
		contentLayout = (LinearLayout)itemView.findViewById(AppResources.IdRes2.person_chat_view);
		contentText = (TextView) itemView.findViewById(AppResources.IdRes2.xy_chat_tv);
	}

}
