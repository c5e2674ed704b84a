package com.selrivo.youpu;

import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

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

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The schedule guide after sign-in: it shows once, though the message tab's page is laid out again when the company's bottom bar replaces the default one. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityScheduleGuideTest {

    @Test
    public void theScheduleGuideShowsOnce() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        RuntimeEnvironment.getApplication();
        SignedIn.as("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> shown(tabHost.getTabWidget(), "日程") == 1); // the company's bottom bar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its tabs laid out

        assertEquals(1, shown(main.getWindow().getDecorView(), "我知道了"));
    }

    private static int shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
