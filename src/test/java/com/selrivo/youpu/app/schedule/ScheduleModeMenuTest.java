package com.selrivo.youpu.app.schedule;

import android.view.View;
import android.widget.PopupWindow;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule's more menu (the title's more button): week, then list, each switches the calendar's mode. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleModeMenuTest {

    @Test
    public void theMoreMenuSwitchesToWeekAndList() throws Exception {
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        NewScheduleActivity activity = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        ScheduleFragment schedule = (ScheduleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View more = activity.findViewById(R.id.iv_schedule_more);
        assertTrue(more.isShown() && more.getWidth() > 0);
        String[] items = {activity.getString(R.string.schedule_mode_week), activity.getString(R.string.schedule_mode_list)};
        int[] modes = {3, 0};
        for (int i = 0; i < items.length; i++) {
            com.selrivo.youpu.app.Taps.pause();
            more.performClick();
            PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
            com.selrivo.youpu.app.Taps.pause();   // the menu binds its rows on the next frame
            ((View) tapped(menu.getContentView(), items[i]).getParent()).performClick();
            int mode = modes[i];
            SignedIn.waitFor(() -> schedule.getShowMode() == mode);
            assertEquals(mode, schedule.getShowMode());
        }
    }

    private static View tapped(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = tapped(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
