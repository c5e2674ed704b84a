package com.meldetro;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldetro.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialog2Test {

    @Test
    public void wheelsPickALeapDayAndTheTimeIsReturnedOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        new DatePickerDialog2(activity, 2024, 2, 28, 9, 30, false, true,
                (time, longTerm) -> picked.add(time + (longTerm ? " long" : ""))).showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();

        WheelView days = shown.findViewById(R.id.date_wv);
        // Feb 28 of 2024 sits at 31 + 27; one step down is the leap day.
        assertEquals(58, days.getCurrentItem());
        days.setCurrentItem(days.getCurrentItem() + 1);
        ((WheelView) shown.findViewById(R.id.hour_wv)).setCurrentItem(17);
        shown.findViewById(R.id.long_term_tv).performClick();
        shown.findViewById(R.id.tv_ok).performClick();

        assertEquals("[2024-02-29 17:30 long]", picked.toString());
        assertFalse(shown.isShowing());
    }

    private static String label(WheelView wheel, int index) {
        View item = wheel.getViewAdapter().getItem(index, null, new FrameLayout(wheel.getContext()));
        return ((TextView) item.findViewById(R.id.tempValue)).getText().toString();
    }

    @Test
    public void yearChangeRelabelsTheDaysAndADateOnlyPickerCanBeCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        new DatePickerDialog2(activity, 2024, 3, 1, -1, -1, true, true,
                (time, longTerm) -> picked.add(time)).showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        WheelView years = shown.findViewById(R.id.year_wv);
        WheelView days = shown.findViewById(R.id.date_wv);

        // Date only: no hour or minute wheel. The year wheel runs from 30 years before.
        assertEquals(View.GONE, shown.findViewById(R.id.hour_wv).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.minute_wv).getVisibility());
        assertEquals(30, years.getCurrentItem());
        // 1 March 2024 (a leap year) is day 61, a Friday; in 2025 the same day is a Saturday.
        assertEquals(60, days.getCurrentItem());
        String friday = label(days, 60);
        years.setCurrentItem(31);
        assertEquals(365, days.getViewAdapter().getItemsCount());
        assertEquals(59, days.getCurrentItem());
        assertNotEquals(friday, label(days, 59));
        assertEquals(friday.substring(0, friday.lastIndexOf(' ')), label(days, 59).substring(0, friday.lastIndexOf(' ')));

        shown.findViewById(R.id.tv_cancel).performClick();
        assertTrue(picked.isEmpty());
        assertFalse(shown.isShowing());
    }

    @Test
    public void aLeapDayMovedToAPlainYearBecomesFebruary28() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        new DatePickerDialog2(activity, 2024, 2, 29, 9, 30, false,
                (time, longTerm) -> picked.add(time)).showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();

        ((WheelView) shown.findViewById(R.id.year_wv)).setCurrentItem(29); // 2023
        shown.findViewById(R.id.tv_ok).performClick();

        assertEquals("[2023-02-28 09:30]", picked.toString());
    }
}
