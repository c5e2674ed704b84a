/*
 * Holder for app rows that looks up its text view and leave-message views by ID once, at
 * construction.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

public class AppChatViewHolder extends ChatViewHolder {

    /**
     * These fields are package-private so that AppChatItem in this package reads them directly;
     * findViewById gives null when the inflated layout lacks an ID, and bind checks textView for
     * that.
     */
    TextView textView;
    TextView leaveWordsView;
    TextView leaveView;
    LinearLayout leaveLayout;

    public AppChatViewHolder(View itemView, BaseChatItem baseChatItem){
        super(itemView, baseChatItem);
        textView = itemView.findViewById(com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2.xy_chat_tv);
        leaveWordsView = itemView.findViewById(com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2.xy_chat_question_leave_words);
        leaveView = itemView.findViewById(com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2.xy_chat_question_leave);
        leaveLayout = itemView.findViewById(com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2.leave_layout);
    }

}
