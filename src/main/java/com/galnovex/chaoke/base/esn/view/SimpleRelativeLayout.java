package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Information row: a label on the left (attribute srl_left_text) and a value on the right whose
 * text and colour the code sets.
 */
public class SimpleRelativeLayout extends RelativeLayout {

    private final TextView leftTv;
    private final TextView rightTv;

    public SimpleRelativeLayout(Context context) {
        this(context, null);
    }

    public SimpleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

        leftTv = new TextView(context);
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTv.setTextColor(getResources().getColor(R.color.main_text_color));
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.addRule(ALIGN_PARENT_LEFT);
        llp.addRule(CENTER_VERTICAL);
        addView(leftTv, llp);

        rightTv = new TextView(context);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTv.setTextColor(getResources().getColor(R.color.color_666769));
        rightTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LayoutParams rlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        rlp.addRule(CENTER_VERTICAL);
        addView(rightTv, rlp);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleRelativeLayout);
            leftTv.setText(a.getText(R.styleable.SimpleRelativeLayout_srl_left_text));
            rightTv.setText(a.getText(R.styleable.SimpleRelativeLayout_srl_right_text));
            a.recycle();
        }
    }

    public void setRightTextWithColor(String text, int colorRes) {
        rightTv.setText(text);
        if (colorRes > 0) {
            rightTv.setTextColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Both ids may be 0 (unknown state): then the text is cleared and the colour kept.
     */
    public void setRightTextWithColor(int textRes, int colorRes) {
        setRightTextWithColor(textRes > 0 ? getResources().getString(textRes) : "", colorRes);
    }
}
