package com.selrivo.youpu.app.schedule;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Schedule remind settings opened on the all-day tab: a row tapped on the ordinary tab shows as selected. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleRemindActivityTest {

    @Test
    public void aRowTappedOnTheOrdinaryTabIsSelected() throws Exception {
        SignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleRemindActivity.class)
                .putExtra("is_show_all", true).putExtra("is_all_day", true);
        ScheduleRemindActivity activity = Robolectric.buildActivity(ScheduleRemindActivity.class, intent).setup().get();
        Taps.shown(activity.findViewById(R.id.rb_remind));
        ListView list = activity.findViewById(R.id.remind_listView);
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(list.getChildAt(2).findViewById(R.id.iv_select).isSelected());
    }
}
