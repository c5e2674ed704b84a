package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Binding status page body (phone or e-mail): an icon, the state text ("已绑定 138****0000") and one
 * or two action buttons. Texts come from the attributes bv_icon, bv_state_text, bv_action_text1 and
 * bv_action_text2 or from the setters; the second button shows only once it has a text.
 */
public class BindView extends LinearLayout {

    private final ImageView iconIv;
    private final TextView stateTv;
    private final Button actionBtn1;
    private final Button actionBtn2;

    public BindView(Context context) {
        this(context, null);
    }

    public BindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(24);
        setPadding(pad, pad, pad, pad);
        iconIv = new ImageView(context);
        addView(iconIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateTv = new TextView(context);
        stateTv.setGravity(Gravity.CENTER);
        stateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        stateTv.setTextColor(getResources().getColor(R.color.main_text_color));
        LayoutParams slp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        slp.topMargin = dp(16);
        addView(stateTv, slp);
        actionBtn1 = new Button(context);
        LayoutParams b1 = new LayoutParams(LayoutParams.MATCH_PARENT, dp(44));
        b1.topMargin = dp(32);
        addView(actionBtn1, b1);
        actionBtn2 = new Button(context);
        LayoutParams b2 = new LayoutParams(LayoutParams.MATCH_PARENT, dp(44));
        b2.topMargin = dp(12);
        addView(actionBtn2, b2);
        actionBtn2.setVisibility(GONE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BindView);
            int icon = a.getResourceId(R.styleable.BindView_bv_icon, 0);
            if (icon != 0) {
                iconIv.setImageResource(icon);
            }
            stateTv.setText(a.getText(R.styleable.BindView_bv_state_text));
            actionBtn1.setText(a.getText(R.styleable.BindView_bv_action_text1));
            CharSequence text2 = a.getText(R.styleable.BindView_bv_action_text2);
            if (!TextUtils.isEmpty(text2)) {
                setActionText2(text2.toString());
            }
            a.recycle();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBindState(String text) {
        stateTv.setText(text);
    }

    public void setActionText2(String text) {
        actionBtn2.setText(text);
        actionBtn2.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public Button getActionBtn1() {
        return actionBtn1;
    }

    public Button getActionBtn2() {
        return actionBtn2;
    }
}
