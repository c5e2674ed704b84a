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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal tab job: a company whose workbench is its portals gets the active portal's page in the main screen's workbench tab. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class AppMainFragmentTest {

    @Test
    public void theWorkbenchTabShowsTheActivePortal() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        // the company's administrator sets up two portals and makes them the workbench (platform type 3)
        SignedIn.http("/standin/workbench/portal", "name=Sales");
        SignedIn.http("/standin/workbench/portal", "name=Service");
        SignedIn.http("/standin/workbench/mainpage", "appplatmtype=3&name=Portals");
        RuntimeEnvironment.getApplication(); // the manifest's start-up
        SignedIn.as("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 5 && main.appPlatformType == 3);

        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("doors") != null);
        assertEquals("doors", tabHost.getCurrentTabTag());
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("doors");
        assertEquals(AppMainFragment.class, page.getClass());
        // the portals' page of the resource package, opened on the active (first) portal
        SignedIn.waitFor(() -> page.getView() != null && webView(page) != null && String.valueOf(shadowOf(webView(page)).getLastLoadedUrl()).endsWith("#/?id=portal1"));
        assertEquals(main.getDoorBaseUrl() + "portal1", shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(main.hasMultipleDoors());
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
