package com.selrivo.youpu.app;

import android.content.Intent;
import android.net.Uri;

import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline H5 app job: the newest package of a gzip app is downloaded, unpacked and its home page opened from disk. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GzipAppLoadingActivityTest {

    @Test
    public void downloadsUnpacksAndOpensThePackage() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SignedIn.as("alice", "alice123");
        com.selrivo.youpu.manager.InjectionInitializer.init(); // as the start-up: the downloader's HTTP client
        // as AppManager.startGzipLoading starts it when the app's package is not on the device yet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GzipAppLoadingActivity.class)
                .putExtra("appid", "h5.expense").putExtra("resourceid", "h5.expense").putExtra("version", "")
                .putExtra("applicationcode", "").putExtra("qzid", "1001").putExtra("homepage", "www/index.html")
                .putExtra("title", "Expense").putExtra("navshow", true);
        GzipAppLoadingActivity loading = Robolectric.buildActivity(GzipAppLoadingActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);

        Intent opened = shadowOf(loading).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Expense", opened.getStringExtra("nav_title"));
        Uri page = Uri.parse(opened.getStringExtra("url"));
        assertEquals("file", page.getScheme());
        assertEquals("h5.expense", page.getQueryParameter("appId"));
        String html = new String(Files.readAllBytes(new File(page.getPath()).toPath()), "UTF-8");
        assertTrue(html, html.contains("<h1>Expense</h1>") && html.contains("2.3.0"));
        // the unpacked package, in a folder named by the resource key the server gave, is registered for the app
        assertEquals(new File(page.getPath()).getParentFile().getParent(), GzipAppPatchUtil.getResourceDir("h5.expense", "1001"));
        assertTrue(loading.isFinishing());
    }
}
