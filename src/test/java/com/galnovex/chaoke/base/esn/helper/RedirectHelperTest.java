package com.galnovex.chaoke.base.esn.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The navigation hub: each RedirectHelper jump opens its part's declared screen with the jump's data. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class RedirectHelperTest {

    private static Intent opened(Activity host, String screen) {
        ShadowActivity shadow = shadowOf(host);
        Intent intent = shadow.getNextStartedActivity();
        assertNotNull("nothing opened for " + screen, intent);
        assertEquals(screen, intent.getComponent().getClassName());
        assertNotNull(host.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)); // declared
        return intent;
    }

    @Test
    public void eachJumpOpensItsScreen() throws Exception {
        SignedIn.as("alice", "alice123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        RedirectHelper.startChatPage(host, "g-1001", "groupchat");
        assertEquals("g-1001", opened(host, "com.galnovex.sns.im.activity.ChatActivity").getStringExtra("EXTRA_CHAT_GROUP_ID"));
        RedirectHelper.startWebBrowser(host, "http://127.0.0.1/notice", false);
        assertEquals("http://127.0.0.1/notice", opened(host, "com.selrivo.youpu.attachment.WebBrowserActivity").getStringExtra("url"));
        RedirectHelper.startQrcodePage(host, 7);
        assertEquals("CHAT_GROUP_ERROR_RESULT", opened(host, "com.galnovex.sns.im.activity.ChatGroupQRcodeActivity").getStringExtra("SHOW_MARK"));
        RedirectHelper.startAPICloudActivity(host, "http://127.0.0.1/widget");
        assertEquals("http://127.0.0.1/widget", opened(host, "com.selrivo.youpu.apicloud.activity.APICloudActivity").getStringExtra("url"));
        RedirectHelper.sendMemail(host, 1001, new ArrayList<>(Arrays.asList("3002")), false);
        assertEquals(1001, opened(host, "com.galnovex.chaoke.micromail.ui.AddMemailActivity").getIntExtra("qz_id", 0));
        RedirectHelper.startDocView(host, "5001");
        assertEquals("5001", opened(host, "com.selrivo.youpu.library.LibraryContentActivity").getStringExtra("fids"));
        RedirectHelper.startLogin(host, false);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened(host, "com.selrivo.youpu.LoginActivity").getFlags());
    }
}
