package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Grey section header of a list (e.g. "常用联系人"), text from android:text or setTitle.
 */
public class SegmentTitleView extends TextView {

    public SegmentTitleView(Context context) {
        this(context, null);
    }

    public SegmentTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(getResources().getColor(R.color.ptr_header_text_color));
        setBackgroundColor(getResources().getColor(R.color.color_btn_bg));
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }

    public void setTitle(int resId) {
        setText(resId);
    }
}
