package com.selrivo.youpu.app;

import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The portal tab job: a company whose workbench is its portals gets the active portal's page in the main screen's workbench tab. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class AppMainFragmentTest {

    @Test
    public void theWorkbenchTabShowsTheActivePortal() throws Exception {
        // the company's administrator sets up two portals and makes them the workbench (platform type 3)
        MainActivity main = Workbench.mainAfter("/standin/workbench/portal", "name=Sales", "/standin/workbench/portal", "name=Service",
                "/standin/workbench/mainpage", "appplatmtype=3&name=Portals");
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 5 && main.appPlatformType == 3);

        Fragment page = Workbench.tab(main, 1, "doors");
        assertEquals("doors", tabHost.getCurrentTabTag());
        assertEquals(AppMainFragment.class, page.getClass());
        // the portals' page of the resource package, opened on the active (first) portal
        SignedIn.waitFor(() -> String.valueOf(Workbench.loaded(page)).endsWith("#/?id=portal1"));
        assertEquals(main.getDoorBaseUrl() + "portal1", Workbench.loaded(page));
        assertTrue(main.hasMultipleDoors());
    }
}
