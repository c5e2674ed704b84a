/*
 * Builds the view holder for a list message: it finds the chat container and text view, then
 * creates a "supplier" label through LabelFactory and adds the label's view into the container.
 * The label is made once per holder and rebound by ListBaseChatItem for each message.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.supplier;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.XiaoYouException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.label.BaseLabel;
import com.galnovex.ai.xiaoyoulibrary.label.LabelFactory;

/**
 * 描述：列表组件的viewholder
 */

public class SupplierViewHolder extends ChatViewHolder {
    BaseLabel supplierView;
    TextView text;
    LinearLayout chatView, supplierContainer;

    public SupplierViewHolder(View view, BaseChatItem chatItem) {
        super(view, chatItem);
        chatView = (LinearLayout) view.findViewById(AppResources.IdRes2.supplier_chat_view);
        text = (TextView) view.findViewById(AppResources.IdRes2.xy_chat_tv);
        // The label view is added at its own wrap-content size inside the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // The view's context must be an Activity; the factory receives null for its last two
            // arguments.
            supplierView = (BaseLabel) LabelFactory.createLabelWithBean((Activity) view.getContext(), "supplier", null, null);
            // The label's root view must be a LinearLayout for this cast.
            supplierContainer = (LinearLayout) supplierView.getView();
            chatView.addView(supplierContainer, params);
        } catch (XiaoYouException e1) {
            e1.printStackTrace();
        }
    }
}
