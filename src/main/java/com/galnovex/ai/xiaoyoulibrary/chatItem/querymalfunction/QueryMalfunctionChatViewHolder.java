/*
 * Looks up the text view and the result pane, then asks LabelFactory for the label registered as
 * "querymalfunctionlabel" and adds its view to the pane once, for the life of the holder. The item
 * view's context is cast to Activity, so the view must be inflated with an Activity context.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.XiaoYouException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.label.LabelFactory;
import com.galnovex.ai.xiaoyoulibrary.label.QueryMalfunctionLabel;

public class QueryMalfunctionChatViewHolder extends ChatViewHolder{

	TextView contentText;
	LinearLayout contentLayout;
	QueryMalfunctionLabel labelView;
	LinearLayout labelContainer;
	
	public QueryMalfunctionChatViewHolder(View itemView, BaseChatItem item) {
		super(itemView, item);
		contentLayout = (LinearLayout) itemView.findViewById(AppResources.IdRes2.query_malfunction_chat_view);
		contentText = (TextView) itemView.findViewById(AppResources.IdRes2.xy_chat_tv);
		
		// Wrap-content params, so the label takes only the space its content needs inside the
		// pane.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		try {
			labelView = (QueryMalfunctionLabel) LabelFactory.createLabelWithBean((Activity) itemView.getContext(), "querymalfunctionlabel", null, null);
			labelContainer = (LinearLayout) labelView.getView();
			// Added once per holder; later binds reuse this view rather than adding another.
			contentLayout.addView(labelContainer, params);
		} catch (XiaoYouException e) {
			// If the factory throws, the stack trace is printed and labelView and labelContainer
			// stay null.
			e.printStackTrace();
		}	
	}

}
