package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A page's nav menu: the bar takes the page's title and colours. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NavMenuBridgeHandlerTest {

    @Test
    public void aMenuWithAShortHandColourStillTitlesTheBar() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.expense/index.html");

        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"navMenu\",\"data\":{\"backgroundColor\":\"#fff\",\"centerItems\":[{\"title\":\"报销单\"}]},\"callbackId\":\"cb_1\"}]");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("报销单", ((TextView) page.findViewById(R.id.nav_tv)).getText().toString());
    }
}
