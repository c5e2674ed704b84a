package com.selrivo.youpu.app.schedule.calendar;

import com.galnovex.chaoke.base.esn.vo.WeekData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

/** The list view's week rows: a day's week runs from its Sunday to its Saturday, also where weeks start on Monday. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarUtilTest {

    @Test
    public void aWednesdaysWeekHoldsThatWednesdayWhereWeeksStartOnMonday() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Calendar wednesday = Calendar.getInstance();
            wednesday.set(2026, Calendar.DECEMBER, 16, 10, 0, 0);
            WeekData week = ScheduleCalendarUtil.getWeekData(wednesday.getTimeInMillis());
            assertTrue(week.toString(), week.getStartTimestamps() <= wednesday.getTimeInMillis()
                    && wednesday.getTimeInMillis() <= week.getEndTimestamps());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
