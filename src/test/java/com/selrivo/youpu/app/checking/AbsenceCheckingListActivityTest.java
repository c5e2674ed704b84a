package com.selrivo.youpu.app.checking;

import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** carol's missed-days list shows today (no sign yet); its row opens the make-up page, whose request the reloaded list then carries. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AbsenceCheckingListActivityTest {

    @Test
    public void aMissedDayGetsAMakeUpRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("carol", "carol123");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("islogin", true).apply();
        NewScheduleActivityTest.startUp();
        CheckingMainActivity main = Robolectric.buildActivity(CheckingMainActivity.class).setup().get();   // loads the uid
        SignedIn.waitFor(() -> main.findViewById(R.id.lv_checking_record) != null
                && ((ListView) main.findViewById(R.id.lv_checking_record)).getAdapter() != null);

        AbsenceCheckingListActivity absences = Robolectric.buildActivity(AbsenceCheckingListActivity.class).setup().get();
        ListView list = absences.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> list.getChildCount() > 0);
        SignUser today = (SignUser) list.getAdapter().getItem(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), today.getDate());
        assertEquals("0", today.getIsRecord());
        assertTrue("the row shows", list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);

        AddCheckingActivity add = Robolectric.buildActivity(AddCheckingActivity.class, shadowOf(absences).getNextStartedActivity()).setup().get();
        Taps.shown(add.findViewById(R.id.rl_addInterval));
        LinearLayout intervals = add.findViewById(R.id.ll_inverval);
        ((EditText) intervals.getChildAt(0).findViewById(R.id.et_explain)).setText("forgot to clock in");
        Taps.pause();
        Taps.shown(add.findViewById(R.id.tv_submit));
        SignedIn.waitFor(add::isFinishing);
        assertEquals("提交成功，等待审批", ShadowToast.getTextOfLatestToast());
        SignedIn.waitFor(() -> "1".equals(((SignUser) list.getAdapter().getItem(0)).getIsRecord()));
        assertEquals("forgot to clock in", ((SignUser) list.getAdapter().getItem(0)).getReason());
    }
}
