/*
 * Caches the child views of a notify row, looked up once per inflated view and stored as its tag
 * so recycled rows skip findViewById. A field stays null when the layout lacks that id. The
 * adapter and AppNotifyRow dereference headView, vRedDot and the action widgets directly, so the
 * row layout must define those ids.
 */
package com.galnovex.sns.im.adapter.notify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class NotifyViewHolder {

    //==========头像============//
    public ImageView avatar;

    //==========标题============//
    public TextView title;

    //==========内容============//
    public TextView content;

    public TextView time;

    public TextView refuse;

    public TextView accept;

    public TextView qzName;

    public TextView state;

    public View stateContainer;

    public View headView;

    public View vRedDot;

    public NotifyViewHolder(View v) {
        avatar = (ImageView) v.findViewById(R.id.avatar);
        title = (TextView) v.findViewById(R.id.tv_title);
        content = (TextView) v.findViewById(R.id.tv_content);
        time = (TextView) v.findViewById(R.id.tv_time);
        refuse = (TextView) v.findViewById(R.id.tv_operate_cancel);
        qzName = (TextView) v.findViewById(R.id.qz_name);
        accept = (TextView) v.findViewById(R.id.tv_operate_confirm);
        state = (TextView) v.findViewById(R.id.tv_operate_state);
        stateContainer = v.findViewById(R.id.state_container);

        headView = v.findViewById(R.id.head_view);
        vRedDot = v.findViewById(R.id.v_red_dot);
    }

}
