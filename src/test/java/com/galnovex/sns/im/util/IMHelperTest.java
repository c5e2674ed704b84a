package com.galnovex.sns.im.util;

import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;

/** The chat's picture wall groups pictures by the day they were sent. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class IMHelperTest {

    @Test
    public void theSameDateAYearApartIsNotTheSameDay() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(2025, Calendar.MARCH, 5, 10, 0, 0);
        Calendar thisYear = Calendar.getInstance();
        thisYear.set(2026, Calendar.MARCH, 5, 10, 0, 0);
        assertFalse(IMHelper.isSameDayOfMillis(lastYear.getTimeInMillis(), thisYear.getTimeInMillis()));
    }
}
