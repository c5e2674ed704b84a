package com.selrivo.youpu.app.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.haibin.calendarview.FullMonthView;
import com.haibin.calendarview.FullMonthViewDay;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.schedule.adapter.WeekPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule's 周: the app's full month view shows, and a tapped day opens its week with the app's week pager. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleWeekModeTest {

    @Test
    public void weekModeOpensTheTappedDaysWeek() throws Exception {
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        NewScheduleActivity activity = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        Taps.pause();
        Taps.shown(activity.findViewById(R.id.iv_schedule_more));
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        Taps.pause();   // the menu binds its rows on the next frame
        Taps.shown((View) menu.getContentView().findViewById(R.id.tv_week).getParent());
        ScheduleFragment schedule = (ScheduleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ViewGroup calendar = schedule.getActiveCalendarView();
        SignedIn.waitFor(() -> calendar.isShown() && calendar.getChildAt(calendar.getChildCount() - 1) instanceof FullMonthView);
        FullMonthView month = (FullMonthView) calendar.getChildAt(calendar.getChildCount() - 1);
        Taps.pause();

        ViewGroup secondWeek = month.findViewById(R.id.week2);
        FullMonthViewDay day = (FullMonthViewDay) secondWeek.getChildAt(3);
        Taps.shown(day);
        SignedIn.waitFor(() -> month.findViewById(R.id.vp_week).getHeight() > 0);
        ViewPager week = month.findViewById(R.id.vp_week);
        assertTrue(week.isShown() && week.getHeight() > 0);
        assertTrue(week.getAdapter() instanceof WeekPagerAdapter);
        assertEquals(month.getItems().get(10), schedule.getActiveCalendarView().getSelectedCalendar());
        assertEquals(3, week.getCurrentItem());
    }

    @Test
    public void theWeekRowSitsBelowTheHeader() throws Exception {
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        NewScheduleActivity activity = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        Taps.pause();
        Taps.shown(activity.findViewById(R.id.iv_schedule_more));
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        Taps.pause();   // the menu binds its rows on the next frame
        Taps.shown((View) menu.getContentView().findViewById(R.id.tv_week).getParent());
        Taps.pause();   // the header collapses once laid out
        ViewGroup calendar = ((ScheduleFragment) activity.getSupportFragmentManager().getFragments().get(0)).getActiveCalendarView();
        View header = (View) activity.findViewById(R.id.schedule_setting).getParent();
        int[] weekRow = new int[2], headerAt = new int[2];
        calendar.getChildAt(0).getLocationOnScreen(weekRow);
        header.getLocationOnScreen(headerAt);
        assertTrue(weekRow[1] + " under the header's bottom " + (headerAt[1] + header.getHeight()),
                calendar.getChildAt(0).isShown() && weekRow[1] >= headerAt[1] + header.getHeight());
    }
}
