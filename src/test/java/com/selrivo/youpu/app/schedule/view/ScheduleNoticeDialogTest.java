package com.selrivo.youpu.app.schedule.view;

import android.content.Intent;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The schedule reminder banner: its detail button opens the reminded schedule. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleNoticeDialogTest {

    @Test
    public void detailOpensAReminderWithoutASubId() throws Exception {
        SignedIn.as("alice", "alice123");
        ScheduleNotice notice = new ScheduleNotice();
        ScheduleNotice.DataBean data = new ScheduleNotice.DataBean();
        data.setSid("12");
        data.setSub_id("");
        notice.setData(data);

        new ScheduleNoticeDialog(notice).onDetailClick(null);

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("schedule_id", -1));
    }
}
