package com.selrivo.youpu;

import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The main screen job: its bottom bar is the company's configured one, and a tab opens its page. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsComeFromTheServersConfiguration() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        RuntimeEnvironment.getApplication(); // the manifest's start-up
        SignedIn.as("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> titles(tabHost.getTabWidget()).contains("日程"));

        assertEquals(Arrays.asList("消息", "工作台", "日程", "通讯录", "我的"), titles(tabHost.getTabWidget()));
        assertEquals("chat", tabHost.getCurrentTabTag());
        tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("contacts") != null);
        assertEquals("contacts", tabHost.getCurrentTabTag());
    }

    private static List<String> titles(TabWidget tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getChildTabViewAt(i).findViewById(R.id.icon_app_check);
            if (title == null) title = tabs.getChildTabViewAt(i).findViewById(R.id.tv_title); // the newer tabs' layouts
            titles.add(title.getText().toString());
        }
        return titles;
    }
}
