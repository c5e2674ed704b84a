package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Dialog;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's loader: showPreloader shows it, hidePreloader hides it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class DialogHandlerTest {

    @Test
    public void theLoaderHidesWhenThePageAsksAndShowsAgain() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");

        send(page, "showPreloader", "{\"text\":\"加载中\"}");
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        send(page, "hidePreloader", "{}");
        assertFalse(loader.isShowing());

        send(page, "showPreloader", "{\"text\":\"加载中\"}");
        assertNotSame(loader, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A page's bridge call whose handler answers nothing. */
    private static void send(WebBrowserActivity page, String handler, String data) {
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb_" + handler + "\"}]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
