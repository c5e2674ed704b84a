package com.selrivo.youpu.app.sign;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Simple sign-in: the statistics page's records link lists the user's sign, with its day and place. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MySignRecordActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void theRecordsLinkListsTheSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("amap.latitude", "31.2304");
        System.setProperty("amap.longitude", "121.4737");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        SignActivityTest.signs(alice);

        MySignActivity mine = Robolectric.buildActivity(MySignActivity.class).setup().get();
        Taps.pause();
        Taps.shown(mine.findViewById(R.id.nav_right_tv));
        MySignRecordActivity records = Robolectric.buildActivity(MySignRecordActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        View screen = records.getWindow().getDecorView();
        String today = DateUtil.getDateFormat2(System.currentTimeMillis());
        SignedIn.waitFor(() -> NewScheduleActivityTest.shows(screen, today));
        assertTrue(NewScheduleActivityTest.shows(screen, today));
        assertTrue(NewScheduleActivityTest.shows(screen, "31.23"));
    }
}
