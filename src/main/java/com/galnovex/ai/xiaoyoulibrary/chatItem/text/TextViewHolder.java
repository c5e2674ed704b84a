/*
 * Looks up the text message views once, when the holder is constructed. BaseTextChatItem.bind can
 * then set the text, the edit icon and the leave-message row without repeated lookups.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources.IdRes2;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

public class TextViewHolder extends ChatViewHolder {
    public TextViewHolder(View itemView, BaseChatItem item) {
        super(itemView, item);
        this.messageText=(TextView) itemView.findViewById(IdRes2.xy_chat_tv);
        this.editIcon=(ImageView) itemView.findViewById(IdRes2.robot_edit_message);
        this.leaveWordsText=(TextView) itemView.findViewById(IdRes2.xy_chat_question_leave_words);
        this.leaveText=(TextView) itemView.findViewById(IdRes2.xy_chat_question_leave);
        // findViewById returns null for an id missing from the inflated layout, so each field is
        // usable only if that layout contains the view.
        this.leaveLayout=(LinearLayout) itemView.findViewById(IdRes2.leave_layout);
    }

    TextView messageText;
    TextView leaveText;
    TextView leaveWordsText;
    ImageView editIcon;
    LinearLayout leaveLayout;
}
