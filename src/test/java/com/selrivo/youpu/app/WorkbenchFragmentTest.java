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

/** The H5 workbench tab job: a company whose workbench is an H5 page gets that page in the main screen's workbench tab. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class WorkbenchFragmentTest {

    @Test
    public void theWorkbenchTabShowsTheCompanysH5Page() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        // the company's administrator makes the expense app's page the workbench (platform type 2)
        SignedIn.http("/standin/workbench/mainpage", "appplatmtype=2&name=Expense&app_id=h5.expense");
        RuntimeEnvironment.getApplication(); // the manifest's start-up
        SignedIn.as("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 5 && main.appPlatformType == 2);

        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("appH5") != null);
        assertEquals("appH5", tabHost.getCurrentTabTag());
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("appH5");
        assertEquals(WorkbenchFragment.class, page.getClass());
        String url = StandIns.baseUrl() + "/standin/workbench/h5.expense/index.html";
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
