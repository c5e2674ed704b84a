package com.draveto.summer.core2;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.draveto.summer.SummerPage;
import com.draveto.summer.application.YYSApplication;
import com.draveto.summer.manager.SummerWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The H5 runtime's windows: a page opens windows over it (FrameManager.openWin) and closes them (closeWin). */
@Config(application = YYSApplication.class) // the runtime's own Application (SummerRes, APM)
@RunWith(RobolectricTestRunner.class)
public class SuperSummerFragmentTest {

    @Test
    public void closingAFullScreenWindowGivesBackThePreviousWindowsStatusBarStyle() throws Exception {
        SummerPage page = SummerPage.open("<html><body>Notice Board</body></html>");
        page.exec("FrameManager", "openWin", "FrameManager1", "[{\"id\":\"list\",\"url\":\"index.html\",\"create\":false,\"statusBarStyle\":\"dark\"}]");
        SummerWindowManager.isLoading = false; // the page has loaded
        page.exec("FrameManager", "openWin", "FrameManager2", "[{\"id\":\"photo\",\"url\":\"index.html\",\"create\":false,\"fullScreen\":\"true\"}]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = page.activity.getWindow().getDecorView();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        page.exec("FrameManager", "closeWin", "FrameManager3", "[{}]");
        shadowOf(Looper.getMainLooper()).idle();
        // the list window's dark style: dark text on the light status bar
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void aPageStartsAnActivityForItsResultOnce() throws Exception {
        SummerPage page = SummerPage.open("<html><body>Notice Board</body></html>");
        shadowOf(page.activity).clearNextStartedActivities();
        Intent album = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        page.activity.startActivityForResult(album, 654); // as a plugin opening the album
        assertEquals(654, shadowOf(page.activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
    }
}
