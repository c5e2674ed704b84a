package com.selrivo.youpu;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.start.RealTabHost;
import com.selrivo.youpu.tabbar.tabs.ChatTab;
import com.selrivo.youpu.tabbar.tabs.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Badges: two unread chats show as 2 on the Messages tab and on the app's launcher icon. */
@Config(application = YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityBadgeTest {

    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    @Test
    public void unreadChatsAreCountedOnTheTabAndTheIcon() throws Exception {
        // the device's launcher, which takes badge counts
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), home);

        // carol: the seed gives her no work notifications, which would count as unread too
        ImSignedIn.as("carol", "carol123");
        ImSignedIn.textFrom("3001", "3003", "lunch at noon?");
        ImSignedIn.textFrom("3002", "3003", "slides are up");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImSignedIn.waitFor(() -> "2".contentEquals(count().getText()) && lastBadge() == 2);

        assertEquals(View.VISIBLE, count().getVisibility());
        assertEquals("2", count().getText().toString());
        assertEquals(2, lastBadge());
    }

    private static TextView count() {
        ChatTab chat = (ChatTab) TabManager.getInstance().getTab(TabPage.CHAT);
        return chat == null || chat.getNewMsgCountView() == null ? new TextView(RuntimeEnvironment.getApplication()) : chat.getNewMsgCountView();
    }

    /** The count of the last badge update the launcher received, or -1. */
    private static int lastBadge() {
        int count = -1;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE.equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }
}
