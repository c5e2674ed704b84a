package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * List row: optional left image, a title with an optional subtitle under it, an optional right
 * icon, and a bottom line.
 */
public class TitleRowView extends LinearLayout {

    private final ImageView leftImageView;
    private final TextView titleTv;
    private final TextView subtitleTv;
    private final ImageView rightIconIv;
    private final View bottomLine;

    public TitleRowView(Context context) {
        this(context, null);
    }

    public TitleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        int pad = dp(15);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, dp(10), pad, dp(10));
        row.setMinimumHeight(dp(52));
        leftImageView = new ImageView(context);
        LayoutParams ilp = new LayoutParams(dp(36), dp(36));
        ilp.rightMargin = dp(12);
        row.addView(leftImageView, ilp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTv.setTextColor(getResources().getColor(R.color.main_text_color));
        titleTv.setSingleLine(true);
        texts.addView(titleTv);
        subtitleTv = new TextView(context);
        subtitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitleTv.setTextColor(getResources().getColor(R.color.color_ad));
        subtitleTv.setSingleLine(true);
        subtitleTv.setVisibility(GONE);
        texts.addView(subtitleTv);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightIconIv = new ImageView(context);
        rightIconIv.setVisibility(GONE);
        row.addView(rightIconIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(getResources().getColor(R.color.main_divider_color));
        LayoutParams blp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        blp.leftMargin = pad;
        addView(bottomLine, blp);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleTv.setText(subtitle);
        subtitleTv.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    /**
     * 0 hides the right icon.
     */
    public void setRightIcon(int resId) {
        if (resId == 0) {
            rightIconIv.setVisibility(GONE);
        } else {
            rightIconIv.setImageResource(resId);
            rightIconIv.setVisibility(VISIBLE);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
