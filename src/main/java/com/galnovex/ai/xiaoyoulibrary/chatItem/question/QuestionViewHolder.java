/*
 * Looks up the views of a question message once, when the holder is created, so QuestionItemBase
 * can fill the question list, the more link and the leave-message row on each bind. Each view is
 * found by id in the inflated item layout, so a layout that lacks an id leaves that field null;
 * the title and the chat layout are looked up here but are not set by QuestionItemBase.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.question;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

public class QuestionViewHolder extends ChatViewHolder {
    LinearLayout chatLayout;
    ListView questionList;
    TextView leaveWords;
    TextView leaveButton;
    LinearLayout leaveLayout;
    LinearLayout moreQuestion;
    TextView questionTitle;

    public QuestionViewHolder(View itemView, BaseChatItem chatItemView) {
        super(itemView, chatItemView);
        this.chatLayout = (LinearLayout) itemView.findViewById(R.id.xy_chat_ll);
        this.leaveLayout = (LinearLayout) itemView.findViewById(R.id.leave_layout);
        this.questionList = (ListView) itemView.findViewById(R.id.xy_chat_question_lv);
        this.leaveWords = (TextView) itemView.findViewById(R.id.xy_chat_question_leave_words);
        this.leaveButton = (TextView) itemView.findViewById(R.id.xy_chat_question_leave);
        this.questionTitle = (TextView) itemView.findViewById(R.id.question_title);
        this.moreQuestion = (LinearLayout) itemView.findViewById(R.id.more_question);
    }

}
