package com.galnovex.uap.apm.utils;

import android.app.Application;

import com.galnovex.uap.apm.database.ApmDBUtils;
import com.galnovex.uap.apm.database.apmtables.ApmViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The usage monitoring job: a page's open and close are stored in the APM database. */
// Runs under the app's YouPuApplication, without the start-up sequence (its IM and EventBus set-up runs
// once a process, and Robolectric builds a new Application for each test).
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ApmServiceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pageOpenAndCloseAreStored() {
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app); // as the application does at start
        ApmService apm = ApmService.getInstance(app);
        apm.init(app);
        Object page = new Object();

        apm.startPage("window1", page);
        apm.endPage(page);

        List<ApmViewInfo> rows = (List<ApmViewInfo>) ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION)
                .findAll(ApmViewInfo.class);
        ApmViewInfo row = rows.get(rows.size() - 1);
        assertEquals("window1", row.getWindowid());
        assertEquals(page.hashCode(), row.getHashcode());
        assertTrue(row.getOpen_date() > 0);
        assertTrue(row.getClose_date() >= row.getOpen_date());
    }
}
