package com.selrivo.youpu;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.app.announce.AnnounceDetailActivity;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notification job: a notice pushed while the screen is locked is shown, and tapping it opens its target. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class ESNPushReceiverTest {

    @Test
    public void lockedScreenNoticeIsShownAndOpensTheAnnouncement() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("alice", "alice123");
        Robolectric.buildActivity(MainActivity.class).setup(); // registers the push receiver
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        String permission = app.getPackageName() + ".permission.PUSH_BROADCAST_PERSISSION";
        shadowOf(app).grantPermissions(permission);

        String data = "{\"data\":{\"id\":42,\"title\":\"新公告\",\"content\":\"周五例会\",\"type_detail\":\"announce_add\",\"qz_id\":"
                + UserInfoManager.getInstance().getQzId() + "}}";
        app.sendBroadcast(new Intent("android.intent.action.PUSH_NOTICE").putExtra("data", data), permission);
        SignedIn.waitFor(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新公告", shadowOf(shown.get(0)).getContentTitle().toString());
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotifyActivity.class.getName(), tapped.getComponent().getClassName());

        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, tapped).create().get();
        Intent opened = shadowOf(notify).getNextStartedActivity();
        assertEquals(AnnounceDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42, opened.getIntExtra("announce_id", 0));
    }
}
