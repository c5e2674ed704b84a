package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A page's setRefreshResult: the refresh method is handed back to the page that opened this one. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SetRefreshResultHandlerTest {

    @Test
    public void aRefreshWithoutDataIsStillHandedBack() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"setRefreshResult\",\"data\":{\"refreshMethod\":\"reloadList\"},\"callbackId\":\"cb_1\"}]");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertNotNull(result);
        assertEquals("reloadList", result.getStringExtra("refreshMethod"));
    }
}
