package com.galnovex.email.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.email.R;

/**
 * A mailbox menu row: icon and title on the left (attributes ahv_leftIcon, ahv_leftText) and a
 * badge text on the right, such as the unread count.
 */
public class AutoHorizontalView extends LinearLayout {

    private final TextView leftText;
    private final TextView rightText;

    public AutoHorizontalView(Context context) {
        this(context, null);
    }

    public AutoHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);
        setPadding(padding, padding, padding, padding);

        ImageView leftIcon = new ImageView(context);
        leftText = new TextView(context);
        leftText.setTextColor(Color.parseColor("#333333"));
        leftText.setTextSize(16);
        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setVisibility(GONE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoHorizontalView);
        int icon = a.getResourceId(R.styleable.AutoHorizontalView_ahv_leftIcon, 0);
        leftText.setText(a.getString(R.styleable.AutoHorizontalView_ahv_leftText));
        a.recycle();

        if (icon != 0) {
            leftIcon.setImageResource(icon);
            addView(leftIcon, new LayoutParams((int) (24 * density), (int) (24 * density)));
        }
        LayoutParams textLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textLp.leftMargin = icon != 0 ? padding : 0;
        addView(leftText, textLp);
        addView(rightText);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTextColor(String color) {
        rightText.setTextColor(Color.parseColor(color));
    }

    public void setRightTextBackground(int resId) {
        rightText.setBackgroundResource(resId);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        rightText.setPadding(padding, 0, padding, 0);
    }

    public void setRightTextVisible(int visibility) {
        rightText.setVisibility(visibility);
    }
}
