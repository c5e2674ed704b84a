package com.galnovex.sns.im.adapter.todo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

/**
 * Views of one to-do centre row: the app or sender avatar, the texts and the accept/refuse
 * buttons with their state label.
 */
public class TodoCenterViewHolder {
    public View headView;
    public ImageView avatar;
    public ImageView avatar2;
    public View unreadView;
    public TextView title;
    public TextView content;
    public TextView time;
    public TextView qzName;
    public View stateContainer;
    public TextView state;
    public View accept;
    public View refuse;

    public TodoCenterViewHolder(View view) {
        headView = view.findViewById(R.id.todo_item_head);
        avatar = (ImageView) view.findViewById(R.id.todo_item_avatar);
        avatar2 = (ImageView) view.findViewById(R.id.todo_item_avatar2);
        unreadView = view.findViewById(R.id.todo_item_unread);
        title = (TextView) view.findViewById(R.id.todo_item_title);
        content = (TextView) view.findViewById(R.id.todo_item_content);
        time = (TextView) view.findViewById(R.id.todo_item_time);
        qzName = (TextView) view.findViewById(R.id.todo_item_qz_name);
        stateContainer = view.findViewById(R.id.todo_item_state_container);
        state = (TextView) view.findViewById(R.id.todo_item_state);
        accept = view.findViewById(R.id.todo_item_accept);
        refuse = view.findViewById(R.id.todo_item_refuse);
    }
}
