/*
 * Looks up the reply text view and the news card pane once, so that each bind can reach them
 * directly.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.news;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

public class NewsChatViewHolder extends ChatViewHolder{

	TextView contentText;
	/**
	 * Receives the NewsCookCard view; it is cleared and refilled on each new pid.
	 */
	LinearLayout contentLayout;
	
	public NewsChatViewHolder(View itemView, BaseChatItem item) {
		super(itemView, item);
		contentLayout = (LinearLayout) itemView.findViewById(AppResources.IdRes2.news_cook_chat_view);
		contentText = (TextView) itemView.findViewById(AppResources.IdRes2.xy_chat_tv);
	}

}
