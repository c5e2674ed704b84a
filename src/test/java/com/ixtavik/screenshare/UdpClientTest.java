package com.ixtavik.screenshare;

import android.content.ComponentName;
import android.content.Intent;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Where screen mirroring stops before any capture: no pin, and a box that doesn't answer its probe. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UdpClientTest {

    @Test
    public void withoutAPinOrAnAnsweringBoxNoCaptureIsAsked() throws Exception {
        SignedIn.as("alice", "alice123");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), ScrennMirrorForegroundService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), ScrennMirrorForegroundService.class),
                Robolectric.buildService(ScrennMirrorForegroundService.class).create().get().onBind(new Intent()));
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");

        JSONObject noPin = call(page, "screenMirror", "{\"code\":\"\"}");
        assertEquals("1", noPin.getString("error_code"));
        assertEquals("have no pin", noPin.getString("error_description"));

        // the box of pin 7310 is known to the receiver service, but nothing answers on its probe port
        SignedIn.http("/touping/bjcast/v1/receiver", "pin=7310&ips=127.0.0.1&name=Room%205");
        JSONObject silent = call(page, "screenMirror", "{\"code\":\"7310\"}");
        assertEquals("1", silent.getString("error_code"));
        assertEquals("time out ", silent.getString("error_description"));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }
}
