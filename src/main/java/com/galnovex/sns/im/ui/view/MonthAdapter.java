/*
 * A grid adapter for one month. The cell count is the leading blank cells plus the days shown.
 * getView turns a position into a day number and builds that day's 00:00:01 timestamp. It hides
 * days after today in the current month, labels today, and fills a CalendarItemView. setData must
 * be called before the grid asks for views, and it works out in advance whether the chosen date
 * falls inside this month.
 */
package com.galnovex.sns.im.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovex.sns.im.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MonthAdapter extends BaseAdapter {
    private int emptyOfBeginMonth = 0; //1号之前有几个空格
    public int daysOfMonth = 30; // 一个月有多少天
    /**
     * The total cell count. For example, 3 blanks plus 31 days gives 34 cells.
     */
    public int pits = 30;
    private Context context;
    private  Set<Integer> days = new HashSet<>();
    private long chosenDate;
    private int year;
    private int month;
    private boolean chooseDateIn = false;
    public void setData(Context context, int emptyOfBeginMonth, int daysOfMonth, Set<Integer> dateSet, long chosenDate, int year, int month) {
        this.emptyOfBeginMonth = emptyOfBeginMonth;
        this.daysOfMonth = daysOfMonth;
        pits = daysOfMonth + emptyOfBeginMonth;
        this.context = context;
        this.days = dateSet;
        this.chosenDate = chosenDate;
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(chosenDate));
        // Calendar.MONTH is zero-based, hence the +1 to compare with the 1-based month. When this
        // is false, no cell in the month can show as chosen.
        if (calendar.get(Calendar.YEAR) == year && (calendar.get(Calendar.MONTH) + 1) == month) {
            chooseDateIn = true;
        } else {
            chooseDateIn = false;
        }
    }

    @Override
    public int getCount() {
        return pits;
    }

    @Override
    public Object getItem(int i) {
        // The result is zero-based: position 3 with 3 blanks gives 0 for the 1st, and blank
        // positions give negative values.
        return i - emptyOfBeginMonth;
    }

    @Override
    public long getItemId(int i) {
        return i - emptyOfBeginMonth;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CalendarItemView calendarItemView = null;
        // A recycled cell view is reused when the grid passes one in.
        if (view instanceof CalendarItemView) {
            calendarItemView = (CalendarItemView) view;
        } else if (view == null) {
            calendarItemView = new CalendarItemView(context);
        }
        // For example, with 3 blanks, positions 0 to 2 become day 0, which is a blank, and
        // position 3 becomes day 1.
        int currentDay = i + 1 - emptyOfBeginMonth;
        if (currentDay <= 0) {
            currentDay = 0;
        }
        // A lenient Calendar resolves day 0 to the last day of the previous month, so blank cells
        // store that date's time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, currentDay);
        // Zeroing the time to 00:00:01.000 matches the chosen date built in CalendarAdapter, so
        // the equality test below can match exactly.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);
        cal.set(Calendar.MILLISECOND, 0);

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        String todayEng = "";
        // Only in the current month does today get the label. Later days return as GONE without
        // fillData.
        if (today.get(Calendar.YEAR) == year) {
            if ((today.get(Calendar.MONTH) + 1) == month) {
                if (today.get(Calendar.DAY_OF_MONTH) == currentDay) {
                    todayEng = context.getString(R.string.today);
                } else if (today.get(Calendar.DAY_OF_MONTH) < currentDay) {
                    calendarItemView.setVisibility(View.GONE);
                    return calendarItemView;
                }
            }
        }

        // A cell counts as chosen only if its month holds the chosen date and the timestamps are
        // equal. It counts as active when its day number is in the set of days with entries.
        calendarItemView.fillData(currentDay, chooseDateIn && chosenDate == cal.getTimeInMillis(), days.contains(currentDay), todayEng, cal.getTimeInMillis());
        return calendarItemView;
    }
}
