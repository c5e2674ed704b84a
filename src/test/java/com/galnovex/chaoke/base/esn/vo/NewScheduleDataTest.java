package com.galnovex.chaoke.base.esn.vo;

import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** A schedule's copy keeps its category, reminders, repeat end, members and files. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewScheduleDataTest {

    @Test
    public void aCopyKeepsCategoryRemindersRepeatEndAndMembers() {
        NewScheduleData schedule = new NewScheduleData();
        schedule.setTitle("Budget talk");
        schedule.setCate(3);
        schedule.setCateTitle("Meeting");
        schedule.setCateColor("#ff8800");
        schedule.setRemind_type(2);
        schedule.setRepeat_end_time("2027-03-01");
        ArrayList<ScheduleUser> members = new ArrayList<>();
        members.add(new ScheduleUser());
        schedule.setAll_member(members);

        NewScheduleData copy = schedule.clone();
        assertEquals(3, copy.getCate());
        assertEquals("Meeting", copy.getCateTitle());
        assertEquals("#ff8800", copy.getCateColor());
        assertEquals(2, copy.getRemind_type());
        assertEquals("2027-03-01", copy.getRepeat_end_time());
        assertSame(members, copy.getAll_member());
    }
}
