package com.selrivo.youpu.app.checking;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attendance centre (from the attendance screen): its three rows show with their titles and open my attendance, the approvals and the field query. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CheckingCenterActivityTest {

    @Test
    public void theThreeRowsOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("alice", "alice123");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("islogin", true).apply();
        NewScheduleActivityTest.startUp();
        CheckingMainActivity main = Robolectric.buildActivity(CheckingMainActivity.class).setup().get();
        SignedIn.waitFor(() -> main.findViewById(R.id.tv_checking_center) != null);
        main.findViewById(R.id.tv_checking_center).performClick();
        CheckingCenterActivity center = Robolectric.buildActivity(CheckingCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        int[] rows = {R.id.ir_my_checking, R.id.ir_checking_check, R.id.ir_out_checking_query};
        Class<?>[] pages = {MyCheckinActivity.class, CheckingApproveActivity.class, FoundDetailsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = center.findViewById(rows[i]);
            assertTrue(row.isShown() && row.getHeight() > 0);
            row.performClick();
            assertEquals(pages[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
