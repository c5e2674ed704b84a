/*
 * Default general card row: inflates layoutRes when it is set above zero, and xy_common_chat_item
 * otherwise.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DefaultCommonChatItem extends CommonChatItem {
    public DefaultCommonChatItem(Context context) {
        super(context);
    }

    public View createView(ViewGroup parent) {
        // The -1 default from BaseChatItem fails this test, so a row only gets a custom layout
        // once layoutRes is set to a resource id.
        if(layoutRes > 0) {
            return LayoutInflater.from(getContext())
                    .inflate(layoutRes, parent, false);
        }
        return LayoutInflater.from(getContext())
                .inflate(com.galnovex.ai.xiaoyoulibrary.AppResources.LayoutRes2.xy_common_chat_item, parent, false);
    }
}
