package com.selrivo.youpu.app.sign;

import android.Manifest;
import android.app.Application;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Simple sign-in statistics: after a sign, the sign screen's menu opens the user's statistics, counted from the user's signs. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MySignActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void theStatisticsCountTheSigns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("amap.latitude", "31.2304");
        System.setProperty("amap.longitude", "121.4737");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();

        SignActivity sign = SignActivityTest.signs(alice);
        Taps.pause();
        sign.findViewById(R.id.nav_right_bt).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        Taps.pause();
        menu.getContentView().findViewById(R.id.tv_my_sign).performClick();
        MySignActivity mine = Robolectric.buildActivity(MySignActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        TextView monthCount = mine.findViewById(R.id.tv_month_sign_count);
        SignedIn.waitFor(() -> "1".equals(monthCount.getText().toString()));

        assertEquals("1", monthCount.getText().toString());
        assertEquals(DateUtil.getCurrentDateString("yyyy-MM-dd"), ((TextView) mine.findViewById(R.id.tv_date)).getText().toString());
        Taps.pause();
        mine.findViewById(R.id.tv_sign_area).performClick();   // the area tab: the places signed at
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_province_count)).getText().toString());
    }
}
