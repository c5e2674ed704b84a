package com.selrivo.youpu.app;

import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import static org.junit.Assert.assertEquals;

/** The H5 page tab job: an H5 app the company puts on the bottom bar opens as a tab of the main screen, showing its page. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class AppPageFragmentTest {

    @Test
    public void theTabShowsTheAppsPage() throws Exception {
        // the company's administrator puts the notice board on the bottom bar
        MainActivity main = Workbench.mainAfter("/standin/workbench/navtab", "page=100&title=Notices&app_id=h5.notice");
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 6);
        assertEquals(6, tabHost.getTabWidget().getTabCount());

        Fragment page = Workbench.tab(main, 5, "h5page1");
        assertEquals(AppPageFragment.class, page.getClass());
        String url = StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html";
        SignedIn.waitFor(() -> url.equals(Workbench.loaded(page)));
        assertEquals(url, Workbench.loaded(page));
    }
}
