/*
 * List message item that inflates layoutRes when it is positive, or the default supplier layout
 * otherwise, with binding left to ListBaseChatItem.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.supplier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

/**
 * 描述：列表组件的实现类
 */

public class SupplierChatItem extends ListBaseChatItem {

    public SupplierChatItem(Context context) {
        super(context);
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        // Inflated without attaching; the hosting list adds the view itself.
        if (layoutRes > 0) {
            return LayoutInflater.from(getContext()).inflate(layoutRes, viewGroup, false);
        }
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.xy_supplier_chat_item, viewGroup, false);
    }
}
