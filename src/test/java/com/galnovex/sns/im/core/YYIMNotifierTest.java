package com.galnovex.sns.im.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The new-message notification: a text that comes while the app is in the background is posted on a channel the phone has. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class YYIMNotifierTest {

    @Test
    public void backgroundTextIsPostedOnAChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ImSignedIn.as("alice", "alice123"); // no host builder is injected under the IM's own application
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        ImSignedIn.textFrom("3002", "3001", "slides are up");
        ImSignedIn.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        String channel = shown.get(0).getChannelId();
        assertNotNull(channel); // Android 8 and later drop a notification without one
        assertNotNull(manager.getNotificationChannel(channel));
    }
}
