/*
 * Supplies the view for a meeting chat row; binding and handling of meeting card actions come from
 * MeetingChatItemBase.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.f;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class MeetingChatItem extends MeetingChatItemBase {
    public MeetingChatItem(Context context) {
        super(context);
    }

    public View createView(ViewGroup view) {
        View view1;
        // A positive layoutRes replaces the default meeting layout. Inflating with attachToRoot
        // false lets the parent supply layout params without adding the view to it.
        if (layoutRes > 0) {
            view1 = LayoutInflater.from(getContext()).inflate(layoutRes, view, false);
        } else {
            view1 = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.xy_meeting_chat_item, view, false);
        }
        return view1;
    }
}
