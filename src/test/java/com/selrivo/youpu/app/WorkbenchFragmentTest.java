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

/** The H5 workbench tab job: a company whose workbench is an H5 page gets that page in the main screen's workbench tab. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class WorkbenchFragmentTest {

    @Test
    public void theWorkbenchTabShowsTheCompanysH5Page() throws Exception {
        // the company's administrator makes the expense app's page the workbench (platform type 2)
        MainActivity main = Workbench.mainAfter("/standin/workbench/mainpage", "appplatmtype=2&name=Expense&app_id=h5.expense");
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 5 && main.appPlatformType == 2);

        Fragment page = Workbench.tab(main, 1, "appH5");
        assertEquals("appH5", tabHost.getCurrentTabTag());
        assertEquals(WorkbenchFragment.class, page.getClass());
        String url = StandIns.baseUrl() + "/standin/workbench/h5.expense/index.html";
        SignedIn.waitFor(() -> url.equals(Workbench.loaded(page)));
        assertEquals(url, Workbench.loaded(page));
    }
}
