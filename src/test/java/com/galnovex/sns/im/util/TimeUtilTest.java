package com.galnovex.sns.im.util;

import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** A voice or video clip's length as the chat and the favourites show it (m:ss). */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void clipLengthIsShownAsMinutesAndSecondsInAHalfHourZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("1:05", TimeUtil.getMinAndSec(65_000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
