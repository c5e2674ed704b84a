/*
 * One month card: a title, a seven-column grid of day cells and a bottom view shown only for the
 * current month. fillData turns the item's timestamps into a set of day-of-month numbers, and
 * setMonth uses it to work out the blank cells and the number of days shown. setMonth then
 * installs a fresh MonthAdapter and a click listener that forwards an active cell's time to the
 * registered listener. That listener field is read at click time, so it can be set before or after
 * fillData.
 */
package com.galnovex.sns.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galnovex.chaoke.base.esn.view.MGridView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.chat.SearchChatByDateBean;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CalendarView extends LinearLayout {
    public static final String TAG = "CalendarView";
    private TextView mTopText;
    private MGridView mGridView;
    private View mBottomView;

    private int mYear;
    private int mMonth;
    private IOnDateSetChangeListener mDateSetChangeListener;
    MonthAdapter mAdapter;


    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.calendar_layout, null);
        mTopText = (TextView) rootView.findViewById(R.id.top_text);
        mGridView = (MGridView) rootView.findViewById(R.id.month_view);
        mBottomView = rootView.findViewById(R.id.bottom_view);
        addView(rootView);
    }

    public void setDataSetChangeListener(IOnDateSetChangeListener listener) {
        mDateSetChangeListener = listener;
    }

    private void setMonth(int year, int month, Set<Integer> dateSet, long chosenDate) {
        mYear = year;
        mMonth = month;
        // The deprecated Date constructor takes years since 1900 and a zero-based month, while
        // month here is 1-based. For example, year 2024, month 3 becomes Date(124, 2, 1), which is
        // March 1.
        Date dateOfMonth = new Date(year - 1900, month - 1, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateOfMonth);
        // In the current month the count is cut to today's day number, so with today being the
        // 15th only 15 day cells follow the blanks. The bottom view is shown only in that case.
        int daysOfYear = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Date today = new Date();
        if (year == (today.getYear() + 1900) && month == (today.getMonth() + 1)) {
            daysOfYear = today.getDate();
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mBottomView.setVisibility(View.GONE);
        }
        // DAY_OF_WEEK is 1 for Sunday, so the grid starts on Sunday. A month whose 1st is a
        // Wednesday (4) gets 3 leading blanks.
        int emptyOfBeginMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        mGridView.setNumColumns(7);
        // A new adapter is built on every call, so no cell state carries over from a recycled
        // month.
        mAdapter = new MonthAdapter();
        mAdapter.setData(getContext(), emptyOfBeginMonth, daysOfYear, dateSet, chosenDate, year, month);
        mGridView.setAdapter(mAdapter);

        // Blank cells and days without entries are inactive, so tapping them does nothing.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof CalendarItemView) {
                    CalendarItemView itemView = (CalendarItemView) view;
                    if (itemView.active()) {
                        if (mDateSetChangeListener != null) {
                            mDateSetChangeListener.notifyDatasetChange(itemView.getTime());
                        }
                    }
                }
            }
        });
    }

    /**
     * A null item returns early and leaves the previously shown month in place.
     */
    public void fillData(SearchChatByDateBean data, long chosenDate) {
        if (data == null) {
            return;
        }
        // Only the day of month is kept, and year and month are dropped. A timestamp from another
        // month would therefore mark the day with the same number. Days are read in the default
        // time zone.
        Set<Integer> dates = new HashSet<>();
        if (data.dates != null && data.dates.size() > 0) {
            for (Long time : data.dates) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(time));
                dates.add(cal.get(Calendar.DAY_OF_MONTH));
            }
        }

        mTopText.setText(data.key);
        setMonth(data.year, data.month, dates, chosenDate);
    }

    public interface IOnDateSetChangeListener {
        void notifyDatasetChange(long time);
    }

}
