package com.galnovex.sns.im.ui.widget.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 公众号菜单中的一项（一级或二级），显示菜单名
 */
public class ActionMenuItem extends AppCompatTextView {

    public ActionMenuItem(Context context) {
        this(context, null);
    }

    public ActionMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    public void setTitleText(String title) {
        setText(title);
    }
}
