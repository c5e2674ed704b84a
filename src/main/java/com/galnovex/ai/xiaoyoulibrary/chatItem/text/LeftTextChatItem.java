/*
 * Left-side text message item: all binding comes from BaseTextChatItem, and createView only
 * inflates the fixed left text layout without attaching it to the parent.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources.LayoutRes2;

public class LeftTextChatItem extends BaseTextChatItem{

    public LeftTextChatItem(Context context) {
        super(context);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(LayoutRes2.xy_left_text_chat_item, parent, false);
    }
}
