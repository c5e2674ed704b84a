/*
 * Inflates the view for a calendar chat message, using the inherited layoutRes when it is a
 * positive resource id and otherwise the library's default calendar item layout, while binding is
 * left to CalendarItemBase.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;

public class CalendarChatItem extends CalendarItemBase {
    public CalendarChatItem(Context context) {
        super(context);
    }

    public View createView(ViewGroup parent) {
        if (layoutRes > 0) {
            return LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_calendar_chat_item, parent, false);
    }
}
