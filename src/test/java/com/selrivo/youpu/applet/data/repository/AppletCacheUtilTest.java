package com.selrivo.youpu.applet.data.repository;

import com.selrivo.youpu.applet.data.db.GzipResourceForDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/** The applets' resource cache: saving a resource again for the same applet and package updates its row. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppletCacheUtilTest {

    /** A call of the applets' cache database off the main thread, as the app makes it (Room refuses the main thread). */
    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static GzipResourceForDB row(String zipPath) {
        GzipResourceForDB row = new GzipResourceForDB();
        row.setResourceId("1402");
        row.setZipId("z1");
        row.setZipPath(zipPath);
        return row;
    }

    @Test
    public void savingAgainUpdatesTheRow() throws Exception {
        offMain(() -> {
            AppletCacheUtil.INSTANCE.saveGzipResourceToDb(row("/applet/1402/old"));
            AppletCacheUtil.INSTANCE.saveGzipResourceToDb(row("/applet/1402/new"));
            return null;
        });
        assertEquals("/applet/1402/new", offMain(() -> AppletCacheUtil.INSTANCE.getGzipResource("1402", "z1")).getZipPath());
    }
}
