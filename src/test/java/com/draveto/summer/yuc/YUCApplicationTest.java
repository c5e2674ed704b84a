package com.draveto.summer.yuc;

import com.draveto.summer.SummerPage;
import com.draveto.summer.application.YYSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * YUC component calls: a page opens a native component through XService ("YUC.open"). The app ships
 * no component list (www/yuc_config.json) and no component, so the runtime tells the user the list
 * can't be read and the page gets no answer.
 */
@Config(application = YYSApplication.class) // the runtime's own Application (SummerRes, APM)
@RunWith(RobolectricTestRunner.class)
public class YUCApplicationTest {

    @Test
    public void componentWithoutAListIsRefused() throws Exception {
        SummerPage page = SummerPage.open("<html><body>Scan a ticket</body></html>");
        String before = page.lastScript();
        page.exec("XService", "call", "XService1", "[\"YUC.open\",{\"name\":\"scanner\",\"callback\":\"onScanned()\"}]");

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("www/yuc_config.json"));
        assertEquals(before, page.lastScript()); // no callback ran in the page
    }
}
