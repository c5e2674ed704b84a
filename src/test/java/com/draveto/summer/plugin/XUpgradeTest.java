package com.draveto.summer.plugin;

import com.draveto.summer.SummerPage;
import com.draveto.summer.application.YYSApplication;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import com.galnovex.uap.um.application.ApplicationContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The H5 app upgrade (summer plugin XUpgrade): the page downloads its app's new package from the backend, which is unpacked and becomes the local version. */
@Config(application = YYSApplication.class) // the runtime's own Application (SummerRes, APM)
@RunWith(RobolectricTestRunner.class)
public class XUpgradeTest {

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        StandIns.start();
        SummerPage page = SummerPage.open("<html><body>Notice Board 1.0.0</body></html>");
        String version = "{\\\"versionCode\\\":\\\"101\\\",\\\"versionName\\\":\\\"1.0.1\\\"}";
        page.exec("XUpgrade", "upgrade", "XUpgrade1", "[{\"url\":\"" + StandIns.baseUrl() + "/standin/apps/h5.notice/www.zip\",\"version\":\""
                + version + "\",\"showProgress\":\"false\"}]");
        SignedIn.waitFor(() -> page.lastScript() != null && page.lastScript().contains("isfinish\":\"1"));
        assertTrue(page.lastScript(), page.lastScript().startsWith("try{cordova.callbackFromNative(\"XUpgrade1\",true,"));
        String id = ApplicationContext.getCurrent(page.activity).getApplicationID();
        File installed = new File(page.activity.getFilesDir(), (id.isEmpty() ? "webapplication" : id) + "101/www/index.html");
        String html = new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<p id=\"version\">1.0.1</p>")); // the backend's package of the app

        page.exec("XUpgrade", "getVersion", "XUpgrade2", "[]"); // the page now runs on the new version
        assertTrue(page.lastScript(), page.lastScript().contains("{\"version\":{\"versionCode\":\"101\",\"versionName\":\"1.0.1\"}}"));
    }

    @Test
    public void newerVersionOnTheServerIsReported() throws Exception {
        StandIns.start();
        SummerPage page = SummerPage.open("<html><body>Notice Board 1.0.0</body></html>");
        // version 1.0.0 of the app is installed, as an earlier upgrade leaves it
        page.activity.getSharedPreferences("updataversion", android.content.Context.MODE_PRIVATE).edit()
                .putString("versioncode", "100").putString("versionname", "1.0.0").commit();
        page.exec("XUpgrade", "checkVersion", "XUpgrade1", "[{\"updateUrl\":\"" + StandIns.baseUrl() + "/standin/apps/h5.notice/upgrade\"}]");
        SignedIn.waitFor(() -> page.lastScript() != null && page.lastScript().contains("XUpgrade1"));
        assertTrue(page.lastScript(), page.lastScript().contains("\"upt_ready\":\"true\"")); // the backend has 1.0.1
    }

    @Test
    public void missingPackageIsReportedAndTheVersionKept() throws Exception {
        StandIns.start();
        SummerPage page = SummerPage.open("<html><body>Notice Board 1.0.0</body></html>");
        page.exec("XUpgrade", "getVersion", "XUpgrade1", "[]");
        String before = page.lastScript().substring(page.lastScript().indexOf("["));
        page.exec("XUpgrade", "upgrade", "XUpgrade2", "[{\"url\":\"" + StandIns.baseUrl() + "/standin/apps/h5.gone/www.zip\",\"version\":\""
                + "{\\\"versionCode\\\":\\\"102\\\",\\\"versionName\\\":\\\"1.0.2\\\"}\",\"showProgress\":\"false\"}]");
        SignedIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("加载出错！", ShadowToast.getTextOfLatestToast()); // the backend has no such package

        page.exec("XUpgrade", "getVersion", "XUpgrade3", "[]");
        assertTrue(page.lastScript(), page.lastScript().endsWith(before)); // still the installed version
    }

    @Test
    public void olderVersionOnTheServerIsNotReported() throws Exception {
        StandIns.start();
        SummerPage page = SummerPage.open("<html><body>Notice Board 1.1.0</body></html>");
        // version 1.1.0 of the app is installed, newer than the backend's 1.0.1
        page.activity.getSharedPreferences("updataversion", android.content.Context.MODE_PRIVATE).edit()
                .putString("versioncode", "110").putString("versionname", "1.1.0").commit();
        page.exec("XUpgrade", "checkVersion", "XUpgrade1", "[{\"updateUrl\":\"" + StandIns.baseUrl() + "/standin/apps/h5.notice/upgrade\"}]");
        SignedIn.waitFor(() -> page.lastScript() != null && page.lastScript().contains("XUpgrade1"));
        assertTrue(page.lastScript(), page.lastScript().contains("\"upt_ready\":\"false\""));
    }
}
