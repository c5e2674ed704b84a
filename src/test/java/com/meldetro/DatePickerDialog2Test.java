package com.meldetro;

import android.app.Activity;
import android.app.Dialog;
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
}
