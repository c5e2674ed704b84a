package com.selrivo.youpu.reg;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan-to-login job: confirming a scanned web QR code signs the web client in as the app's user. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        SignedIn.as("carol", "carol123");
    }

    private static JsonObject data(String body) {
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void confirmingAScannedWebCodeSignsTheWebClientIn() throws Exception {
        JsonObject qr = data(SignedIn.http("/web/qrlogin/new", "")); // the web page's QR code
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), ScanLoginActivity.class)
                .putExtra("qt", qr.get("qt").getAsString()).putExtra("secret", qr.get("secret").getAsString());
        ScanLoginActivity confirm = Robolectric.buildActivity(ScanLoginActivity.class, scanned).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        confirm.findViewById(R.id.scan_login_btn).performClick();
        SignedIn.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirm.isFinishing());

        JsonObject status = data(SignedIn.http("/web/qrlogin/status?secret=" + qr.get("secret").getAsString(), null));
        assertTrue(status.get("signedIn").getAsBoolean());
        assertEquals(3003, status.get("userId").getAsInt());
    }

    @Test
    public void aCodeTheWebDidNotShowIsRefused() throws Exception {
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), ScanLoginActivity.class)
                .putExtra("qt", "web").putExtra("secret", "not-a-code");
        ScanLoginActivity confirm = Robolectric.buildActivity(ScanLoginActivity.class, scanned).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        confirm.findViewById(R.id.scan_login_btn).performClick();
        SignedIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("二维码已失效", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }
}
