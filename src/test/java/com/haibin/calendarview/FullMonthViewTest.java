package com.haibin.calendarview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.galnovex.chaoke.base.esn.vo.CalendarWorkRestInfo;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullMonthViewTest {

    private static Calendar.Scheme scheme(int type, Object obj) {
        Calendar.Scheme scheme = new Calendar.Scheme();
        scheme.setType(type);
        scheme.setObj(obj);
        return scheme;
    }

    private static Calendar marked(int day, Calendar.Scheme... schemes) {
        Calendar calendar = new Calendar();
        calendar.setYear(2026);
        calendar.setMonth(12);
        calendar.setDay(day);
        calendar.setSchemes(new ArrayList<>(Arrays.asList(schemes)));
        return calendar;
    }

    private static FullMonthViewDay cell(FullMonthView month, int index) {
        ViewGroup rows = month.findViewById(R.id.ll_month);
        return (FullMonthViewDay) ((ViewGroup) rows.getChildAt(index / 7)).getChildAt(index % 7);
    }

    @Test
    public void monthShowsEachDaysSchedulesAndRestDayAndATapOpensItsWeek() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Five schedules and a holiday on Friday the 18th, a working Saturday on the 26th.
        List<Schedule> schedules = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Schedule schedule = new Schedule();
            schedule.setTitle("会议" + i);
            schedule.setColor("#2E83FF");
            schedules.add(schedule);
        }
        CalendarWorkRestInfo rest = new CalendarWorkRestInfo();
        rest.setText("休");
        rest.setTextColor(0xFF00AA00);
        CalendarWorkRestInfo work = new CalendarWorkRestInfo();
        work.setText("班");
        work.setTextColor(0xFFEE2233);
        Map<String, Calendar> marks = new HashMap<>();
        marks.put("20261218", marked(18, scheme(3, schedules), scheme(1, rest)));
        marks.put("20261226", marked(26, scheme(1, work)));

        g delegate = new g(activity);
        delegate.setMonthViewShowMode(2);
        delegate.setSchemeDate(marks);
        List<Calendar> selected = new ArrayList<>();
        delegate.e = new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                selected.add(calendar);
            }
        };
        List<String> weekPager = new ArrayList<>();
        delegate.setWeekPagerAdapter(new CalendarView.IWeekPagerAdapter() {
            @Override
            public PagerAdapter getPagerAdapter() {
                return new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return 7;
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        View page = new View(container.getContext());
                        container.addView(page);
                        return page;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }
                };
            }

            @Override
            public void setCalendar(int index, Calendar calendar) {
                weekPager.add(index + ":" + calendar);
            }

            @Override
            public void onHorizontalScroll(boolean horizontal) {
                weekPager.add(horizontal ? "open" : "closed");
            }
        });

        FullMonthView month = new FullMonthView(activity);
        month.setup(delegate);
        month.a(2026, 12);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(month, new FrameLayout.LayoutParams(700, 600));
        activity.setContentView(screen);
        ShadowLooper.idleMainLooper();
        month.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));

        // December 2026 starts on a Tuesday: five weeks from Sunday 29 November.
        assertEquals(35, month.getItems().size());
        assertEquals("20261129", month.getItems().get(0).toString());
        FullMonthViewDay friday = cell(month, 19);
        Calendar dec18 = month.getItems().get(19);
        assertEquals("20261218", dec18.toString());
        assertEquals(5, friday.getSchedules(dec18).size());
        assertEquals("休", friday.getWorkRestInfo(dec18).getText());
        // A 120 px row fits four schedule lines: the fifth goes into the "more" line.
        assertEquals(1, friday.getLeftCount());
        assertEquals("班", cell(month, 27).getWorkRestInfo(month.getItems().get(27)).getText());
        assertNull(cell(month, 20).getSchedules(month.getItems().get(20)));

        // A tap on the 18th selects it and opens its week under it, on Friday's page.
        friday.performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(dec18), selected);
        assertEquals(dec18, month.getSelectedCalendar());
        assertEquals(Arrays.asList("5:20261218", "open"), weekPager);
        assertEquals(View.VISIBLE, month.findViewById(R.id.vp_week).getVisibility());

        // In the open week a tap on Saturday only moves the selection, to the pager's last page.
        FullMonthViewDay saturday = cell(month, 20);
        saturday.performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("20261219", month.getSelectedCalendar().toString());
        assertEquals(Arrays.asList("5:20261218", "open", "6:20261219", "open"), weekPager);

        // Tapping the selected day again closes the week (taps within 200 ms of the last are
        // dropped; the view reads the wall clock).
        Thread.sleep(250);
        saturday.performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(month.getSelectedCalendar());
        assertEquals("closed", weekPager.get(weekPager.size() - 1));
        assertEquals(View.GONE, month.findViewById(R.id.vp_week).getVisibility());
    }

    @Test
    public void monthTakesFiveOrSixWeeksAsItsDaysNeed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        g delegate = new g(activity);
        delegate.setMonthViewShowMode(2);
        FullMonthView month = new FullMonthView(activity);
        month.setup(delegate);

        // May 2026 starts on a Friday: 5 + 31 days take six weeks, and row six shows.
        month.a(2026, 5);
        assertEquals(42, month.getItems().size());
        assertEquals("20260426", month.getItems().get(0).toString());
        assertEquals(View.VISIBLE, month.findViewById(R.id.week6).getVisibility());

        // June 2026 starts on a Monday: five weeks, row six hidden.
        month.a(2026, 6);
        assertEquals(35, month.getItems().size());
        assertEquals(View.GONE, month.findViewById(R.id.week6).getVisibility());

        // Weeks starting on Monday: 1 June is the first day shown.
        delegate.setWeekStart(2);
        month.a(2026, 6);
        assertEquals("20260601", month.getItems().get(0).toString());
    }
}
