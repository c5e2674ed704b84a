package com.galnovex.chaoke.base.esn.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.galnovex.chaoke.base.esn.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom date/time picker. The wheels shown follow the Mode; the cancel (R.id.tv_time_cancel) and
 * OK (R.id.tv_time_ok) buttons are reported to the caller's click listener, which then reads the
 * chosen values through getCurrentYear() ... getCurrentMinute(). Months are given to the
 * constructors 1-based (January = 1) and returned by getCurrentMonth() 0-based, ready for
 * Calendar.MONTH.
 */
public class TimeDialogAdapter extends DialogAdapter {

    public enum Mode {
        YEAR, YEAR_MONTH, YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MINUTE, HOUR, HOUR_AND_MINUTE
    }

    private final View.OnClickListener clickListener;
    private final Mode mode;
    private int minYear;
    private int maxYear;
    private int year;
    private int month; // 0-based
    private int day;
    private int hour;
    private int minute;
    private int minuteStep = 1;
    private Calendar beginDate;
    private Calendar endDate;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    /**
     * Year, month and day, starting on today.
     */
    public TimeDialogAdapter(Context context, View.OnClickListener clickListener) {
        this(context, clickListener, Calendar.getInstance().get(Calendar.YEAR) - 100);
    }

    /**
     * Year, month and day from startYear up to this year, starting on today.
     */
    public TimeDialogAdapter(Context context, View.OnClickListener clickListener, int startYear) {
        super(context);
        this.clickListener = clickListener;
        this.mode = Mode.YEAR_MONTH_DAY;
        Calendar now = Calendar.getInstance();
        setNow(now);
        this.minYear = Math.min(startYear, year);
        this.maxYear = year;
    }

    /**
     * Year, month and day starting on the given date (month 1-based); the years reach yearSpan
     * years past the later of that date and today.
     */
    public TimeDialogAdapter(Context context, View.OnClickListener clickListener, int year, int month,
                             int day, int yearSpan) {
        this(context, clickListener, year, month, day, yearSpan, 0, 0, Mode.YEAR_MONTH_DAY);
    }

    public TimeDialogAdapter(Context context, View.OnClickListener clickListener, int year, int month,
                             int day, int yearSpan, int hour, int minute, Mode mode) {
        super(context);
        this.clickListener = clickListener;
        this.mode = mode;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // A zero date (as the hour-only callers pass) starts on today.
        if (year <= 0) {
            setNow(now);
        } else {
            this.year = year;
            this.month = Math.max(0, month - 1);
            this.day = Math.max(1, day);
        }
        this.hour = hour;
        this.minute = minute;
        this.minYear = Math.min(this.year, thisYear) - 100;
        this.maxYear = Math.max(this.year, thisYear) + Math.max(0, yearSpan);
    }

    /**
     * Date, hour and minute starting now, the minutes in steps of minuteStep (e.g. 5: 00, 05, 10 ...).
     */
    public TimeDialogAdapter(Context context, View.OnClickListener clickListener, Mode mode, int minuteStep) {
        super(context);
        this.clickListener = clickListener;
        this.mode = mode;
        this.minuteStep = Math.max(1, minuteStep);
        Calendar now = Calendar.getInstance();
        setNow(now);
        this.hour = now.get(Calendar.HOUR_OF_DAY);
        this.minute = now.get(Calendar.MINUTE) / this.minuteStep * this.minuteStep;
        this.minYear = year;
        this.maxYear = year + 10;
    }

    private void setNow(Calendar now) {
        this.year = now.get(Calendar.YEAR);
        this.month = now.get(Calendar.MONTH);
        this.day = now.get(Calendar.DAY_OF_MONTH);
    }

    private boolean showsYear() {
        return mode != Mode.HOUR_AND_MINUTE;
    }

    private boolean showsMonth() {
        return mode != Mode.YEAR && mode != Mode.HOUR_AND_MINUTE;
    }

    private boolean showsDay() {
        return mode == Mode.YEAR_MONTH_DAY || mode == Mode.YEAR_MONTH_DAY_HOUR_MINUTE || mode == Mode.HOUR;
    }

    private boolean showsTime() {
        return mode == Mode.YEAR_MONTH_DAY_HOUR_MINUTE || mode == Mode.HOUR || mode == Mode.HOUR_AND_MINUTE;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_picker_baseview, null);
        view.findViewById(R.id.tv_time_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_time_ok).setOnClickListener(clickListener);
        LinearLayout pickers = (LinearLayout) view.findViewById(R.id.ll_time_pickers);
        if (showsYear()) {
            yearPicker = addPicker(pickers, minYear, maxYear, year, null);
        }
        if (showsMonth()) {
            String[] labels = new String[12];
            for (int i = 0; i < 12; i++) {
                labels[i] = (i + 1) + "月";
            }
            monthPicker = addPicker(pickers, 0, 11, month, labels);
        }
        if (showsDay()) {
            dayPicker = addPicker(pickers, 1, daysInMonth(), Math.min(day, daysInMonth()), null);
        }
        if (showsTime()) {
            hourPicker = addPicker(pickers, 0, 23, hour, twoDigits(24, 1));
            int count = (60 + minuteStep - 1) / minuteStep;
            minutePicker = addPicker(pickers, 0, count - 1, Math.min(minute / minuteStep, count - 1), twoDigits(count, minuteStep));
        }
        NumberPicker.OnValueChangeListener dateListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readPickers();
                if (dayPicker != null) {
                    int max = daysInMonth();
                    dayPicker.setMaxValue(max);
                    day = dayPicker.getValue();
                }
            }
        };
        if (yearPicker != null) {
            yearPicker.setOnValueChangedListener(dateListener);
        }
        if (monthPicker != null) {
            monthPicker.setOnValueChangedListener(dateListener);
        }
        return view;
    }

    private static String[] twoDigits(int count, int step) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format("%02d", i * step);
        }
        return labels;
    }

    private NumberPicker addPicker(LinearLayout parent, int min, int max, int value, String[] labels) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (labels != null) {
            picker.setDisplayedValues(labels);
        }
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        parent.addView(picker, lp);
        return picker;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Earliest time that can be chosen; the years start at its year.
     */
    public void setBeginDate(Date date) {
        beginDate = Calendar.getInstance();
        beginDate.setTime(date);
        minYear = beginDate.get(Calendar.YEAR);
        maxYear = Math.max(maxYear, minYear);
        if (yearPicker != null) {
            yearPicker.setMinValue(minYear);
        }
        clampToRange();
    }

    /**
     * Latest time that can be chosen; the years end at its year.
     */
    public void setEndDate(Date date) {
        endDate = Calendar.getInstance();
        endDate.setTime(date);
        maxYear = endDate.get(Calendar.YEAR);
        minYear = Math.min(minYear, maxYear);
        if (yearPicker != null) {
            yearPicker.setMaxValue(maxYear);
        }
        clampToRange();
    }

    /**
     * Moves the chosen time into [beginDate, endDate] when it lies outside.
     */
    private void clampToRange() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(year, month, Math.max(1, day), hour, minute);
        Calendar bound = null;
        if (beginDate != null && chosen.before(beginDate)) {
            bound = beginDate;
        } else if (endDate != null && chosen.after(endDate)) {
            bound = endDate;
        }
        if (bound != null) {
            year = bound.get(Calendar.YEAR);
            month = bound.get(Calendar.MONTH);
            day = bound.get(Calendar.DAY_OF_MONTH);
            hour = bound.get(Calendar.HOUR_OF_DAY);
            minute = bound.get(Calendar.MINUTE);
        }
    }

    private void readPickers() {
        if (yearPicker != null) {
            year = yearPicker.getValue();
        }
        if (monthPicker != null) {
            month = monthPicker.getValue();
        }
        if (dayPicker != null) {
            day = dayPicker.getValue();
        }
        if (hourPicker != null) {
            hour = hourPicker.getValue();
        }
        if (minutePicker != null) {
            minute = minutePicker.getValue() * minuteStep;
        }
        clampToRange();
    }

    public int getCurrentYear() {
        readPickers();
        return year;
    }

    /**
     * 0-based, as Calendar.MONTH.
     */
    public int getCurrentMonth() {
        readPickers();
        return month;
    }

    public int getCurrentDay() {
        readPickers();
        return day;
    }

    public int getCurrentHour() {
        readPickers();
        return hour;
    }

    public int getCurrentMinute() {
        readPickers();
        return minute;
    }

    public void setHour(int hour) {
        this.hour = hour;
        if (hourPicker != null) {
            hourPicker.setValue(hour);
        }
    }

    public void setMinute(int minute) {
        this.minute = minute;
        if (minutePicker != null) {
            minutePicker.setValue(Math.min(minute / minuteStep, minutePicker.getMaxValue()));
        }
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }
}
