/*
 * Concrete welcome item: all binding comes from BaseWelcomeChatItem, and createView only inflates
 * the fixed welcome layout without attaching it to the parent.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources.LayoutRes2;

public class WelcomeChatItem extends BaseWelcomeChatItem {

    public WelcomeChatItem(Context context) {
        super(context);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(LayoutRes2.xy_welcome_chat_item, parent, false);
    }
}
