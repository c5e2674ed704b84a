package com.selrivo.youpu.app.checking.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;

/**
 * 考勤中心的一行入口：标题（android:text）和右侧的红点角标
 */
public class InfoRowView extends LinearLayout {

    private final View badge;

    public InfoRowView(Context context) {
        this(context, null);
    }

    public InfoRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_checking_info_row, this, true);
        TextView titleView = (TextView) findViewById(R.id.tv_info_row_title);
        badge = findViewById(R.id.v_info_row_badge);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        badge.setVisibility(GONE);
    }

    /**
     * 显示或隐藏角标（有待处理事项时显示）
     */
    public void setBageEnable(boolean enable) {
        badge.setVisibility(enable ? VISIBLE : GONE);
    }
}
