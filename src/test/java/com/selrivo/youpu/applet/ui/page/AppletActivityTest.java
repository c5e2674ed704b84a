package com.selrivo.youpu.applet.ui.page;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.AppletNavRightMenuView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.vo.AppDate;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet opened as the workbench opens one (AppManager: the app as JSON, the space's id): the
 * sign-in applet loads the index of the package it carries, and the capsule menu's "about" opens the
 * applet's about page for that space.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppletActivityTest {

    @Test
    public void theSignInAppletOpensFromItsLocalPackageAndItsCapsuleMenuShowsAbout() throws Exception {
        LoginInfo me = Screens.signIn("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        AppDate applet = new AppDate();
        applet.setId("1291");
        applet.setName("Sign in");
        applet.setAppletPackageType("applet");
        applet.setAppletUrl("index.html");
        String qzId = String.valueOf(me.getQzId());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppletActivity.class)
                .putExtra("nav_title", applet.getName())
                .putExtra("extra_qz_id", qzId)
                .putExtra("extra_applet_data", GsonUtils.toJson(applet));
        AppletActivity screen = Robolectric.buildActivity(AppletActivity.class, open).setup().get();

        WebView page = find(screen.getWindow().getDecorView(), WebView.class);
        SignedIn.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/sign/new/index.html", shadowOf(page).getLastLoadedUrl());

        AppletNavRightMenuView capsule = find(screen.getWindow().getDecorView(), AppletNavRightMenuView.class);
        Taps.pause();
        capsule.getChildAt(0).performClick(); // the capsule's "more"
        Dialog menu = ShadowDialog.getLatestDialog();
        Taps.pause();
        menu.findViewById(R.id.tv_about).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("url"), about.getStringExtra("url").endsWith("/mini.html?appId=1291&qzId=" + qzId));
        assertTrue(!screen.isFinishing());
    }

    /**
     * An applet with no package on the device: the loader reads its resource id, version and code
     * from appOauth, downloads the newest package and opens its index from the unpacked folder,
     * which is registered for the applet (the next open reads it locally).
     */
    @Test
    public void anAppletWithNoLocalPackageDownloadsTheNewestAndOpensIt() throws Exception {
        LoginInfo me = Screens.signIn("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication());
        AppDate applet = new AppDate();
        applet.setId("1402"); // the seed's applet "Meeting Room", version 1.2.0
        applet.setName("Meeting Room");
        applet.setAppletPackageType("applet");
        applet.setAppletUrl("index.html");
        String qzId = String.valueOf(me.getQzId());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppletActivity.class)
                .putExtra("nav_title", applet.getName())
                .putExtra("extra_qz_id", qzId)
                .putExtra("extra_applet_data", GsonUtils.toJson(applet));
        AppletActivity screen = Robolectric.buildActivity(AppletActivity.class, open).setup().get();

        WebView page = find(screen.getWindow().getDecorView(), WebView.class);
        SignedIn.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        Uri index = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("file", index.getScheme());
        assertEquals("1402", index.getQueryParameter("appId"));
        String html = new String(Files.readAllBytes(new File(index.getPath()).toPath()), "UTF-8");
        assertTrue(html, html.contains("<h1>Meeting Room</h1>") && html.contains("1.2.0"));
        String key = GzipAppPatchUtil.getStoredResourceKey("1402", qzId);
        assertEquals(new File(index.getPath()).getParent(), GzipAppPatchUtil.getResourceDir(key, qzId));
        assertTrue(!screen.isFinishing());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
