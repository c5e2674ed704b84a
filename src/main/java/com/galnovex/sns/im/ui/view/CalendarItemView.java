/*
 * A single day cell in the month grid: a day number with a short text under it. fillData sets the
 * text, the colors and the chosen background. It also records the cell's timestamp and whether the
 * day has entries, and CalendarView's click handler reads both to decide whether to report a tap.
 */
package com.galnovex.sns.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galnovex.sns.im.R;

public class CalendarItemView extends LinearLayout {
    private View rootView;
    private TextView date;
    private TextView bottomText;
    private long time;
    private boolean active;

    private int activeColor;
    private int unActiveColor;
    private int chosedColor;
    private int undertextColor;

    public CalendarItemView(Context context) {
        this(context, null);
    }

    public CalendarItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four colors are read once here, so later state changes only swap cached values.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
        date = (TextView) rootView.findViewById(R.id.date);
        bottomText = (TextView) rootView.findViewById(R.id.under_text);
        activeColor = getResources().getColor(R.color.color_111111);
        unActiveColor = getResources().getColor(R.color.color_999999);
        chosedColor = getResources().getColor(R.color.color_fff);
        undertextColor = getResources().getColor(R.color.color_c46);
        addView(rootView);
    }

    /**
     * A day of 0 or less marks a blank before the 1st of the month. Such a cell is cleared, made
     * inactive and unchosen, and has its inner view made non-clickable. The time passed in is
     * still stored.
     */
    public void fillData(int day, boolean chooseDate, boolean hasDate, String todayStr, long time) {
        this.time = time;
        if (day <= 0) {
            date.setText("");
            bottomText.setText("");
            setActive(false);
            setBackGroundChoosed(false);
            rootView.setClickable(false);
            return;
        }
        date.setText(String.valueOf(day));
        // Order matters here. setActive sets both text colors first, then setBackGroundChoosed
        // overrides the date color for a chosen day and resets the lower text to grey for an
        // unchosen one.
        setActive(hasDate);
        setBackGroundChoosed(chooseDate);
        bottomText.setText(todayStr);
    }

    /**
     * The unchosen branch leaves the date text color as setActive left it. It only clears the
     * background and greys the lower text.
     */
    public void setBackGroundChoosed(boolean chosed) {
        if (chosed) {
            date.setBackgroundResource(R.drawable.search_chat_msg_date_item_bg);
            date.setTextColor(chosedColor);
            bottomText.setTextColor(undertextColor);
        } else {
            date.setBackgroundColor(getResources().getColor(R.color.transparent));
            bottomText.setTextColor(unActiveColor);
        }
    }

    /**
     * The flag stored here is what active() returns to the grid click handler, so an inactive cell
     * ignores taps.
     */
    public void setActive(boolean hasDate) {
        this.active = hasDate;
        if (hasDate) {
            date.setTextColor(activeColor);
            bottomText.setTextColor(undertextColor);
        } else {
            date.setTextColor(unActiveColor);
            bottomText.setTextColor(unActiveColor);
        }
    }

    public boolean active() {
        return active;
    }

    /**
     * For real days this is midnight plus one second, as built by MonthAdapter.
     */
    public long getTime() {
        return time;
    }
}
