package com.selrivo.youpu.attachment.jsbridge.outbridge;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A page's mapLocation: a place in the southern and western hemispheres opens the map at it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MapLocationBridgeTest {

    @Test
    public void aSouthWesternPlaceOpensTheMap() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"mapLocation\",\"data\":{\"latitude\":\"-33.45\",\"longitude\":\"-70.66\",\"targetDistance\":500},\"callbackId\":\"cb_1\"}]");

        SignedIn.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult map = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the map did not open", map);
        assertEquals("-33.45", map.intent.getStringExtra("latitude"));
    }
}
