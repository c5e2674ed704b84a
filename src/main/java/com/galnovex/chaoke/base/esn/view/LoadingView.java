package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Loading state: a spinner with a message beside it (HORIZONTAL) or under it (VERTICAL).
 * show(true) shows spinner and message, show(false) hides the view, showMsg shows only a message
 * (e.g. "no data").
 */
public class LoadingView extends LinearLayout {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final ProgressBar progressBar;
    private final TextView msgTv;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        msgTv = new TextView(context);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msgTv.setTextColor(getResources().getColor(R.color.color_ad));
        msgTv.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        addView(msgTv, lp);
        setOrientation(Orientation.VERTICAL);
    }

    public void setOrientation(Orientation orientation) {
        setOrientation(orientation == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
    }

    public void setMsg(int resId) {
        msgTv.setText(resId);
    }

    public void setMsg(String msg) {
        msgTv.setText(msg);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showMsg(int resId) {
        showMsg(getResources().getString(resId));
    }

    public void showMsg(String msg) {
        msgTv.setText(msg);
        progressBar.setVisibility(GONE);
        setVisibility(VISIBLE);
    }
}
