/*
 * Right-side text message item that shares BaseTextChatItem's binding. createView inflates the
 * inherited layoutRes when it is set to anything other than -1, and otherwise falls back to the
 * built-in right text layout.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources.LayoutRes2;

public class RightTextChatItem extends BaseTextChatItem{

    public RightTextChatItem(Context context) {
        super(context);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view;
        if(layoutRes != -1){
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }else {
            view = LayoutInflater.from(getContext()).inflate(LayoutRes2.xy_right_text_chat_item, parent, false);
        }

        return view;
    }
}
