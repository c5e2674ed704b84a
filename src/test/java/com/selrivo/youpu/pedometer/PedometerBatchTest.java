package com.selrivo.youpu.pedometer;

import android.app.Application;
import android.content.Context;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The step counter's setting as the start-up batch feeds it: a phone that kept step counting off hears in the
 * batch's sync_steps event after the IM login that the company counts steps, keeps that, and its start-up sync
 * then uploads the day's steps.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PedometerBatchTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aPhoneThatKeptCountingOffUploadsOnceTheBatchSaysTheCompanyCounts() throws Exception {
        Application app = PedometerManagerTest.countedSteps();
        // the phone last heard that step counting is off
        app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putInt(PedometerKeys.getEnableKey(), 0).commit();

        ImSignedIn.as("alice", "alice123"); // the IM login sends the start-up batch request
        SignedIn.waitFor(() -> app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt(PedometerKeys.getEnableKey(), 0) == 1);
        assertEquals(1, app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt(PedometerKeys.getEnableKey(), 0));

        PedometerManager.getInstance().initSync(); // the start-up's sync
        String today = String.valueOf(DateUtil.getToday() / 1000);
        SignedIn.waitFor(() -> PedometerManagerTest.uploaded().contains("\"" + today + "\":300"));
        assertTrue(PedometerManagerTest.uploaded(), PedometerManagerTest.uploaded().contains("\"" + today + "\":300"));
    }
}
