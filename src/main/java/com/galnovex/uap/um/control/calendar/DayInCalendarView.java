package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 月历上的一天：日期数字，下面是日程标记。标记随样式（MonthlyCalendarView.MODEL_*）不同：
 * icon 为圆点（过期为灰点），text 为一行文字，texticon 为文字加圆点。选中时显示背景
 */
public class DayInCalendarView extends LinearLayout {
    private final TextView numberView;
    private final TextView subTextView;
    private final ImageView dotView;
    private final int cellSize;
    private String style = MonthlyCalendarView.MODEL_ICON;
    private int selectedBgColor = Color.parseColor("#3399FF");
    private int selectedBgImg;
    private int dotImg;
    private int dotGrayImg;
    private int textColor = Color.BLACK;
    private boolean chosen;

    public DayInCalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        cellSize = context.getResources().getDisplayMetrics().widthPixels / 7;
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        numberView.setTextSize(16);
        numberView.setTextColor(textColor);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subTextView = new TextView(context);
        subTextView.setGravity(Gravity.CENTER);
        subTextView.setTextSize(10);
        subTextView.setSingleLine(true);
        subTextView.setVisibility(GONE);
        addView(subTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        dotView = new ImageView(context);
        dotView.setVisibility(GONE);
        int dot = Math.max(4, cellSize / 12);
        addView(dotView, new LayoutParams(dot, dot));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    public void setTextColor(int color) {
        textColor = color;
        if (!chosen) {
            numberView.setTextColor(color);
        }
    }

    public void setSubTextColor(int color) {
        subTextView.setTextColor(color);
    }

    public void setDayItemStyle(String style) {
        this.style = style;
    }

    public void setSelectedBgColor(int color) {
        this.selectedBgColor = color;
        if (chosen) {
            showBackground();
        }
    }

    public void setSelectedBgImg(int imgId) {
        this.selectedBgImg = imgId;
        if (chosen) {
            showBackground();
        }
    }

    public void setDotImg(int imgId) {
        this.dotImg = imgId;
    }

    public void setDotGrayImg(int imgId) {
        this.dotGrayImg = imgId;
    }

    public void showBackground() {
        chosen = true;
        if (selectedBgImg != 0) {
            setBackgroundResource(selectedBgImg);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(selectedBgColor);
            setBackground(bg);
        }
        numberView.setTextColor(Color.WHITE);
    }

    public void hideBackground() {
        chosen = false;
        setBackground(null);
        numberView.setTextColor(textColor);
    }

    /**
     * icon：text 为 "Y" 时灰点（已过期），"Z" 时不标记，其他为圆点；text：显示 text；
     * texticon：显示 text，并按 expired（"Y" 灰点）加圆点
     */
    public void setDetail(String text, String expired) {
        if (MonthlyCalendarView.MODEL_TEXT.equalsIgnoreCase(style)) {
            showSubText(text);
        } else if (MonthlyCalendarView.MODEL_TEXTICON.equalsIgnoreCase(style)) {
            showSubText(text);
            showDot("Y".equals(expired));
        } else if (!"Z".equals(text)) {
            showDot("Y".equals(text));
        }
    }

    private void showSubText(String text) {
        subTextView.setText(text);
        subTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    private void showDot(boolean gray) {
        int img = gray ? dotGrayImg : dotImg;
        if (img != 0) {
            dotView.setBackground(null);
            dotView.setImageResource(img);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(gray ? Color.LTGRAY : selectedBgColor);
            dotView.setImageDrawable(null);
            dotView.setBackground(dot);
        }
        dotView.setVisibility(VISIBLE);
    }

    /** 去掉日程标记 */
    public void setDetailGone() {
        subTextView.setVisibility(GONE);
        dotView.setVisibility(View.GONE);
    }
}
