package com.galnovex.sns.im.core;

import android.os.Bundle;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.pedometer.receiver.HWPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The push token job: the Huawei push token the device gets is registered for the IM user at the IM REST host. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class HwPushApiMangerTest {

    @Test
    public void huaweiTokenIsRegisteredForTheSignedInUser() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // what the Huawei push SDK does once it has the device's token
        Bundle extras = new Bundle();
        extras.putString("belongId", "1");
        new HWPushReceiver().onToken(RuntimeEnvironment.getApplication(), "hms-token-alice", extras);
        ImSignedIn.waitFor(() -> HwPushApiManger.getInstance().getHadSetHwDeviceToken());
        assertTrue(HwPushApiManger.getInstance().getHadSetHwDeviceToken());
        String registered = SignedIn.http("/standin/hmsTokens?user=3001", null);
        assertEquals("{\"deviceToken\":\"hms-token-alice\",\"appId\":\"YOUR_HUAWEI_PUSH_APP_ID\"}", registered);
    }
}
