package com.selrivo.youpu.app.schedule;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selrivo.youpu.util.ReceiverRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Cloud alarm clock: when a cloud alarm is due, the registered receiver shows a notification with its title. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CloudAlarmReceiverTest {

    @Test
    public void theAlarmPostsItsTitleAsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the main screen registers the app's receivers as it opens
        ReceiverRegistry.registerReceivers(Robolectric.buildActivity(Activity.class).setup().get());
        // the broadcast the alarm that CloudAlarmHandler sets sends when it is due (AlarmUtil.applyAlarm)
        Intent due = new Intent("com.cloud.alarm.clock")
                .putExtra(CloudAlarmReceiver.EXTRA_NOTIFICATION_ID, 42)
                .putExtra(CloudAlarmReceiver.EXTRA_TITLE, "Stand-up");
        app.sendBroadcast(due);
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
        assertNotNull(shown);
        assertEquals("Stand-up", shadowOf(shown).getContentText().toString());
    }
}
