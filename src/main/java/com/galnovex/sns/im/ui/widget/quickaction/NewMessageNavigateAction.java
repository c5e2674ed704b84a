package com.galnovex.sns.im.ui.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;

/**
 * 聊天页右侧“N 条新消息”/“有人@我”的跳转提示，点击后跳到对应消息
 */
public class NewMessageNavigateAction extends QuickAction {

    public NewMessageNavigateAction(Context context) {
        super(context, HORIZONTAL);
    }

    @Override
    protected View createItemView(ActionItem action) {
        TextView item = new TextView(getContext());
        item.setText(action.getTitle());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(Color.parseColor("#FF2E7CF6"));
        item.setGravity(Gravity.CENTER);
        item.setSingleLine(true);
        item.setPadding(dp(14), 0, dp(14), 0);
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(36)));
        return item;
    }
}
