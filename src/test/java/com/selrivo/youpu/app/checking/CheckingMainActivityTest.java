package com.selrivo.youpu.app.checking;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.checking.bean.SignBean;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The old attendance screen (checking.CheckingMainActivity): a tap on the sign button clocks in at the office; the server records it and the day's list and "my attendance" show it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CheckingMainActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void aTapOnTheSignButtonClocksInAtTheOffice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device stands at the shift's place (CheckingRoutes: within 500 m is accepted)
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("alice", "alice123");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("islogin", true).apply();
        NewScheduleActivityTest.startUp();

        CheckingMainActivity activity = Robolectric.buildActivity(CheckingMainActivity.class).setup().get();
        SignedIn.waitFor(() -> activity.findViewById(R.id.lv_checking_record) != null
                && ((ListView) activity.findViewById(R.id.lv_checking_record)).getAdapter() != null);
        ListView list = activity.findViewById(R.id.lv_checking_record);
        int before = list.getAdapter().getCount();
        activity.findViewById(R.id.iv_sign).performClick();
        SignedIn.waitFor(() -> list.getAdapter().getCount() > before);

        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, list.getAdapter().getCount());
        SignBean newest = (SignBean) list.getAdapter().getItem(0);
        assertEquals(0, newest.getSignType());
        assertEquals("Galnovex Demo Co.", newest.getSignAddress());

        // the attendance centre's "my attendance" lists it for the day
        NewScheduleActivityTest.startUp();   // the tap clock
        activity.findViewById(R.id.tv_checking_center).performClick();
        CheckingCenterActivity center = Robolectric.buildActivity(CheckingCenterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        center.findViewById(R.id.ir_my_checking).performClick();
        MyCheckinActivity mine = Robolectric.buildActivity(MyCheckinActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        ListView rows = mine.findViewById(R.id.lv_my_checkin);
        SignedIn.waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(newest.getSignTime().trim() + "  签到  Galnovex Demo Co.", rows.getAdapter().getItem(0));
    }
}
