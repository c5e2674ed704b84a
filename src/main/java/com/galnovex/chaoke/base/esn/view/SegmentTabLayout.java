package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Segmented control: equal tabs in a rounded outline, the current one filled with the accent
 * colour. A tap on another tab selects it and calls onTabSelect.
 */
public class SegmentTabLayout extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelect(int position);
    }

    private final int accentColor;
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        accentColor = getResources().getColor(R.color.laser_color);
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(dp(4));
        outline.setStroke(Math.max(1, dp(1)), accentColor);
        outline.setColor(Color.TRANSPARENT);
        setBackground(outline);
        setPadding(dp(1), dp(1), dp(1), dp(1));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(14), dp(4), dp(14), dp(4));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != currentTab) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setCurrentTab(int position) {
        this.currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? Color.WHITE : accentColor);
            tab.setBackgroundColor(selected ? accentColor : Color.TRANSPARENT);
        }
    }
}
