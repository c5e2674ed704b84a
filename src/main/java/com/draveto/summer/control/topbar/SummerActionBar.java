package com.draveto.summer.control.topbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 窗口顶部的标题栏：左边返回（home）按钮和左侧按钮，居中标题，右边一排按钮，底部一条分隔线。
 * 按钮是图片（Action）或文字（ActionText）
 */
public class SummerActionBar extends RelativeLayout {

    /** 图片按钮：getDrawable 为资源 id（0 表示没有），否则用 getBitmap */
    public interface Action {
        int getDrawable();

        Bitmap getBitmap();

        void performAction(View view);
    }

    /** 文字按钮 */
    public interface ActionText {
        String getText();

        int getTextColor();

        void performAction(View view);
    }

    private final LinearLayout leftActions;
    private final LinearLayout rightActions;
    private final TextView homeView;
    private final TextView titleView;
    private final View bottomLine;
    private final int padding;

    public SummerActionBar(Context context) {
        this(context, null);
    }

    public SummerActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        padding = (int) (10 * density);

        leftActions = new LinearLayout(context);
        leftActions.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftActions, leftParams);

        homeView = new TextView(context);
        homeView.setGravity(Gravity.CENTER_VERTICAL);
        homeView.setPadding(padding, 0, padding, 0);
        homeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        homeView.setVisibility(GONE);
        leftActions.addView(homeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxWidth((int) (200 * density));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightActions = new LinearLayout(context);
        rightActions.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightActions, rightParams);

        bottomLine = new View(context);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** 颜色（如 "#dddddd"）为空或写错时不变 */
    public void setBottomLineColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            bottomLine.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // 保留原颜色
        }
    }

    public void setHomeTitle(String title) {
        homeView.setText(title);
    }

    public void setHomeColor(int color) {
        homeView.setTextColor(color);
    }

    /** 返回按钮：图标在文字左边 */
    public void setHomeAction(final Action action) {
        homeView.setCompoundDrawablesWithIntrinsicBounds(getIcon(action), null, null, null);
        homeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        homeView.setVisibility(VISIBLE);
    }

    public void addAction(Action action) {
        rightActions.addView(newActionView(action), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void addTextAction(ActionText action) {
        rightActions.addView(newTextView(action), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void addLeftAction(Action action) {
        leftActions.addView(newActionView(action), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void addLeftTextAction(ActionText action) {
        leftActions.addView(newTextView(action), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** 去掉左右两边加上的按钮（返回按钮保留） */
    public void removeAllActions() {
        rightActions.removeAllViews();
        for (int i = leftActions.getChildCount() - 1; i >= 0; i--) {
            if (leftActions.getChildAt(i) != homeView) {
                leftActions.removeViewAt(i);
            }
        }
    }

    private Drawable getIcon(Action action) {
        if (action.getDrawable() != 0) {
            return getContext().getResources().getDrawable(action.getDrawable());
        }
        Bitmap bitmap = action.getBitmap();
        return bitmap == null ? null : new BitmapDrawable(getContext().getResources(), bitmap);
    }

    private View newActionView(final Action action) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setPadding(padding, padding, padding, padding);
        view.setImageDrawable(getIcon(action));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return view;
    }

    private View newTextView(final ActionText action) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setText(action.getText());
        view.setTextColor(action.getTextColor());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return view;
    }
}
