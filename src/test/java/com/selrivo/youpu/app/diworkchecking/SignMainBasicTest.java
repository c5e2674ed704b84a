package com.selrivo.youpu.app.diworkchecking;

import android.view.View;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** HR attendance for a basic company: the sign tab alone, without a tab bar; a fragment asking for the statistic tab's indicator changes nothing. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignMainBasicTest {

    @Test
    public void aBasicCompanyAsksForTheIndicator() throws Exception {
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        SignCacheUtil.saveBasicFlag(UserInfoManager.getInstance().getQzId(), true);
        SignMainActivity activity = Robolectric.buildActivity(SignMainActivity.class).setup().get();

        activity.setIndicatorVisible(true);

        assertEquals(View.GONE, activity.findViewById(android.R.id.tabs).getVisibility());
    }
}
