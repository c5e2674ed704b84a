/*
 * Holder for general card rows: finds the text view and the container, then creates a "common"
 * label through LabelFactory and adds its view to the container at wrap-content size.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.common;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.XiaoYouException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.label.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.label.LabelFactory;

public class CommonChatViewHolder extends ChatViewHolder {
    TextView textView;
    CommonLabel cardView;
    LinearLayout container;
    LinearLayout cardContainer;

    public CommonChatViewHolder(View itemView, BaseChatItem baseChatItem) {
        super(itemView, baseChatItem);
        // The layout must contain common_chat_view as a LinearLayout, because the label's view is
        // added to it.
        container = (LinearLayout) itemView.findViewById(com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2.common_chat_view);
        textView = itemView.findViewById(com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2.xy_chat_tv);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try {
            // The context of itemView must be an Activity for this cast; if the factory throws,
            // the error is only printed and cardView and cardContainer stay null.
            cardView = (CommonLabel) LabelFactory.createLabelWithBean((Activity) itemView.getContext(), "common", null, null);
            cardContainer = (LinearLayout) cardView.getView();
            container.addView(cardContainer, params);
        } catch (XiaoYouException e) {
            e.printStackTrace();
        }
    }
}
