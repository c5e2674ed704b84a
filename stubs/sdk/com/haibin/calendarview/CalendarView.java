// Stand-in for com.haibin:calendarview (CalendarView library, app's customised fork; not on Maven
// Central): a month calendar. A week bar over a grid of six weeks; tap a day to select it, swipe
// sideways for the next or previous month (or week, when CalendarLayout has shrunk it to the
// selected week). Days with schemes get a dot; with lunar text on, the lunar text of the scheme
// calendars set is drawn under the day. Once the app hands it a week pager, the app's full month
// view (FullMonthView) shows the month instead of the grid. Written from the app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnViewChangeListener {
        /** isMonthView: the whole month shows (false: only the selected week). */
        void onViewChange(boolean isMonthView);
    }

    /**
     * The fork's week-mode pager: the app supplies the pager shown with the selected week and
     * hears which calendar a page stands for.
     */
    public interface IWeekPagerAdapter {
        PagerAdapter getPagerAdapter();

        void setCalendar(int index, Calendar calendar);

        void onHorizontalScroll(boolean horizontal);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final Calendar today = fromJava(java.util.Calendar.getInstance());
    private Calendar selected = today;
    /** First day (a Sunday) of the six weeks shown. */
    private final java.util.Calendar gridStart = java.util.Calendar.getInstance();
    private int shownYear;
    private int shownMonth;
    private boolean weekMode = false;
    private boolean lunarVisible = false;
    private int textColor = 0xFF333333;
    private Map<String, Calendar> schemes = new HashMap<>();

    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener selectListener;
    private OnViewChangeListener viewChangeListener;
    private IWeekPagerAdapter weekPagerAdapter;
    /** The full month view's settings; a day tapped there is selected here. */
    private final g delegate;
    private FullMonthView fullMonth;
    private final GestureDetector monthSwipe;

    private final LinearLayout weekBar;
    private final MonthGrid grid;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekBar = new LinearLayout(context);
        for (String name : WEEK_NAMES) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            weekBar.addView(tv, new LayoutParams(0, dp(32), 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new MonthGrid(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        delegate = new g(context);
        delegate.e = new OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                selected = calendar; // the month it shows stays, with the day's week open
                if (selectListener != null) selectListener.onCalendarSelect(calendar, isClick);
            }
        };
        monthSwipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                page(vx < 0 ? 1 : -1);
                return true;
            }
        });
        showMonth(today.getYear(), today.getMonth());
    }

    /** Over the full month view a sideways swipe turns the month, unless its open week keeps the touches. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fullMonth != null) monthSwipe.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    /**
     * The app's week pager goes with the fork's full month view (FullMonthView), which then shows
     * the month in place of the grid and opens the pager under a tapped day's week.
     */
    public void setIWeekPagerAdapter(IWeekPagerAdapter adapter) {
        weekPagerAdapter = adapter;
        if (fullMonth == null) {
            fullMonth = new FullMonthView(getContext());
            fullMonth.setup(delegate);
            grid.setVisibility(GONE);
            addView(fullMonth, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            fullMonth.a(shownYear, shownMonth);
        }
        delegate.setWeekPagerAdapter(adapter);
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** The 42 days of the six weeks now shown, days of other months marked not currentMonth. */
    public List<Calendar> getCurrentMonthCalendars() {
        List<Calendar> days = new ArrayList<>(42);
        java.util.Calendar c = (java.util.Calendar) gridStart.clone();
        for (int i = 0; i < 42; i++) {
            days.add(dayOf(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public void scrollToCurrent() {
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay());
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false, true);
    }

    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        scrollToCalendar(year, month, day, smoothScroll, true);
    }

    /**
     * Selects the day and shows its month. invokeListener false keeps the select listener quiet;
     * the month listener hears a change of month either way.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        select(dayOf(c), false, invokeListener);
    }

    /** Scheme days by yyyyMMdd (Calendar.toString); a dot is drawn on each. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<String, Calendar>() : new HashMap<>(schemeDates);
        delegate.setSchemeDate(schemes);
        if (fullMonth != null) fullMonth.d();
        grid.invalidate();
    }

    /** Whether the lunar text of the scheme calendars shows under the day numbers. */
    public void setLunarVisible(boolean visible) {
        lunarVisible = visible;
        grid.requestLayout();
        grid.invalidate();
    }

    public void setCalendarColors(int backgroundColor, int textColor) {
        setBackgroundColor(backgroundColor);
        this.textColor = textColor;
        for (int i = 0; i < weekBar.getChildCount(); i++) {
            ((TextView) weekBar.getChildAt(i)).setTextColor(textColor);
        }
        grid.invalidate();
    }

    /** Week mode shows only the selected day's week (CalendarLayout shrunk). */
    void setWeekMode(boolean weekMode) {
        if (this.weekMode == weekMode) return;
        this.weekMode = weekMode;
        grid.requestLayout();
        if (viewChangeListener != null) viewChangeListener.onViewChange(!weekMode);
    }

    boolean isWeekMode() {
        return weekMode;
    }

    private void select(Calendar day, boolean isClick, boolean invokeListener) {
        selected = day;
        showMonth(day.getYear(), day.getMonth());
        grid.requestLayout();
        grid.invalidate();
        if (invokeListener && selectListener != null) selectListener.onCalendarSelect(day, isClick);
    }

    private void showMonth(int year, int month) {
        boolean changed = year != shownYear || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        gridStart.clear();
        gridStart.set(year, month - 1, 1);
        gridStart.add(java.util.Calendar.DAY_OF_MONTH, -(gridStart.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        grid.invalidate();
        if (changed && fullMonth != null) fullMonth.a(year, month);
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    /** Next (+1) or previous (-1) month, or week in week mode; selects the same weekday or day. */
    private void page(int direction) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        if (weekMode) {
            c.add(java.util.Calendar.WEEK_OF_YEAR, direction);
        } else {
            c.add(java.util.Calendar.MONTH, direction);
        }
        select(dayOf(c), false, true);
    }

    private Calendar dayOf(java.util.Calendar c) {
        Calendar day = fromJava(c);
        day.setCurrentMonth(day.getYear() == shownYear && day.getMonth() == shownMonth);
        day.setCurrentDay(day.equals(today));
        Calendar scheme = schemes.get(day.toString());
        if (scheme != null) {
            day.setSchemes(scheme.getSchemes());
            day.setLunar(scheme.getLunar());
        }
        return day;
    }

    private static Calendar fromJava(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        day.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return day;
    }

    /** Index (0..41) of the selected day in the grid. */
    private int selectedIndex() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        long days = Math.round((c.getTimeInMillis() - gridStart.getTimeInMillis()) / 86400000d);
        return (int) Math.max(0, Math.min(41, days));
    }

    private class MonthGrid extends View {
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector detector;

        MonthGrid(Context context) {
            super(context);
            textPaint.setTextAlign(Paint.Align.CENTER);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int col = (int) (e.getX() / (getWidth() / 7f));
                    int row = (int) (e.getY() / rowHeight());
                    if (weekMode) row = selectedIndex() / 7;
                    int index = Math.min(41, row * 7 + Math.min(6, col));
                    java.util.Calendar c = (java.util.Calendar) gridStart.clone();
                    c.add(java.util.Calendar.DAY_OF_MONTH, index);
                    select(dayOf(c), true, true);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    if (Math.abs(vx) > Math.abs(vy)) {
                        if (weekPagerAdapter != null) weekPagerAdapter.onHorizontalScroll(true);
                        page(vx < 0 ? 1 : -1);
                        if (weekPagerAdapter != null) weekPagerAdapter.onHorizontalScroll(false);
                        return true;
                    }
                    return false;
                }
            });
        }

        private int rowHeight() {
            return dp(lunarVisible ? 52 : 44);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    rowHeight() * (weekMode ? 1 : 6));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return detector.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellW = getWidth() / 7f;
            int rowH = rowHeight();
            int sel = selectedIndex();
            int firstRow = weekMode ? sel / 7 : 0;
            int rows = weekMode ? 1 : 6;
            java.util.Calendar c = (java.util.Calendar) gridStart.clone();
            c.add(java.util.Calendar.DAY_OF_MONTH, firstRow * 7);
            for (int r = 0; r < rows; r++) {
                for (int col = 0; col < 7; col++) {
                    int index = (firstRow + r) * 7 + col;
                    Calendar day = dayOf(c);
                    float cx = cellW * col + cellW / 2;
                    float top = rowH * r;
                    if (index == sel) {
                        markPaint.setColor(0xFF2E9BFF);
                        canvas.drawCircle(cx, top + dp(20), dp(16), markPaint);
                    }
                    textPaint.setTextSize(dp(15));
                    textPaint.setColor(index == sel ? Color.WHITE
                            : day.isCurrentDay() ? 0xFF2E9BFF
                            : day.isCurrentMonth() ? textColor : 0xFFBBBBBB);
                    canvas.drawText(String.valueOf(day.getDay()), cx, top + dp(25), textPaint);
                    if (lunarVisible && day.getLunar() != null) {
                        textPaint.setTextSize(dp(9));
                        textPaint.setColor(0xFF999999);
                        canvas.drawText(day.getLunar(), cx, top + dp(44), textPaint);
                    }
                    if (day.hasScheme()) {
                        markPaint.setColor(index == sel ? Color.WHITE : 0xFFFF8A00);
                        canvas.drawCircle(cx, top + dp(lunarVisible ? 49 : 40), dp(2), markPaint);
                    }
                    c.add(java.util.Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
    }
}
