package com.selrivo.youpu.app;

import android.webkit.WebView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.SignedIn;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The H5 page tab job: an H5 app the company puts on the bottom bar opens as a tab of the main screen, showing its page. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class AppPageFragmentTest {

    @Test
    public void theTabShowsTheAppsPage() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        // the company's administrator puts the notice board on the bottom bar
        SignedIn.http("/standin/workbench/navtab", "page=100&title=Notices&app_id=h5.notice");
        RuntimeEnvironment.getApplication(); // the manifest's start-up
        SignedIn.as("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 6);
        assertEquals(6, tabHost.getTabWidget().getTabCount());

        tabHost.getTabWidget().getChildTabViewAt(5).performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("h5page1") != null);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("h5page1");
        assertEquals(AppPageFragment.class, page.getClass());
        String url = StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html";
        SignedIn.waitFor(() -> page.getView() != null && webView(page) != null && url.equals(shadowOf(webView(page)).getLastLoadedUrl()));
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
    }

    private static WebView webView(Fragment page) {
        return find(page.getView());
    }

    private static WebView find(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
