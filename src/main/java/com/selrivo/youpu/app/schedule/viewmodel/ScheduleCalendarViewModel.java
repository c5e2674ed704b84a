/*
 * Holds the data-binding state for a schedule calendar screen: the header title, the selected
 * date's text, its weekday label, flags for refresh, expansion, today and current user, and a
 * selected index. Callers push values in through the set, update and bind methods. Views bind to
 * the Observable objects that the getters return. Because each getter hands back the same field
 * instance, a later set call reaches every view already bound to it.
 */
package com.selrivo.youpu.app.schedule.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.haibin.calendarview.Calendar;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.util.Date;

public class ScheduleCalendarViewModel extends BaseObservable {

    /**
     * The calendar starts expanded, and both currentDay and currentUser start true until
     * bindCalendar or updateCurrentUser runs.
     */
    private ObservableBoolean calendarExpanded = new ObservableBoolean(true);
    private ObservableField<String> title = new ObservableField<>();
    private ObservableField<String> date = new ObservableField<>();
    private ObservableField<String> weekText = new ObservableField<>();
    private ObservableBoolean refreshing = new ObservableBoolean(false);
    private ObservableBoolean currentDay = new ObservableBoolean(true);
    private ObservableInt selectedIndex = new ObservableInt(0);
    private ObservableBoolean currentUser = new ObservableBoolean(true);

    public ScheduleCalendarViewModel() {
    }


    public ObservableField<String> getTitle() {
        return title;
    }

    public ObservableField<String> getDate() {
        return date;
    }

    public ObservableField<String> getWeekText() {
        return weekText;
    }

    public ObservableBoolean getCalendarExpanded() {
        return calendarExpanded;
    }

    public void setCalendarExpanded(boolean expand) {
        this.calendarExpanded.set(expand);
    }

    public void updateTitle(int currentMonth, int year) {
        // Month is passed before year, so the calendar_title format string gets them in that
        // order; for example, 3 and 2024 fill its first and second placeholders.
        this.title.set(String.format(ESNBaseApplication.getContext().getString(R.string.calendar_title), currentMonth, year));
    }

    public void bindCalendar(Calendar calendar) {
        // One Calendar sets three fields at once: the date text from its millisecond time, the
        // today flag, and the weekday label.
        date.set(DateUtil.getStringTrendDate(new Date(calendar.getTimeInMillis())));
        currentDay.set(calendar.isCurrentDay());
        // The weekday label is taken from the string array by calendar.getWeek(), so an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        weekText.set(ESNBaseApplication.getContext().getResources().getStringArray(R.array.chinese_week_string_array)[calendar.getWeek()]);
    }

    public ObservableBoolean getRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refresh) {
        this.refreshing.set(refresh);
    }

    public ObservableBoolean getCurrentDay() {
        return currentDay;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex.set(selectedIndex);
    }

    public ObservableInt getSelectedIndex() {
        return selectedIndex;
    }

    public void updateCurrentUser(int userId) {
        // Set to true only when the given id equals the logged-in user's id from UserInfoManager.
        this.currentUser.set(userId == UserInfoManager.getInstance().getMuserId());
    }

    public ObservableBoolean getCurrentUser() {
        return currentUser;
    }


}
