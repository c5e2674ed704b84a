package com.selrivo.youpu.reg;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The signed-in devices job: the web client the user signed in by scanning is listed, and kicking it out signs it out. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScanLoginManagerActivityTest {

    private static JsonObject data(String body) {
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void theScannedWebClientIsListedAndKickedOut() throws Exception {
        LoginInfo carol = ImSignedIn.as("carol", "carol123");
        String secret = data(SignedIn.http("/web/qrlogin/new", "")).get("secret").getAsString(); // the web page's code, confirmed
        SignedIn.http("/rest/QRCode/login", "access_token=" + carol.getAccessToken() + "&secret=" + secret + "&QRType=web");

        ScanLoginManagerActivity devices = Robolectric.buildActivity(ScanLoginManagerActivity.class).setup().get();
        ListView list = devices.findViewById(R.id.login_manager_quit_listView);
        SignedIn.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View web = list.getAdapter().getView(0, null, list);
        assertEquals(devices.getString(R.string.web), ((TextView) web.findViewById(R.id.quit_login_type)).getText().toString());

        web.findViewById(R.id.quit_login_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(devices::isFinishing); // no other client left
        assertTrue(devices.isFinishing());
        assertFalse(data(SignedIn.http("/web/qrlogin/status?secret=" + secret, null)).get("signedIn").getAsBoolean());
    }
}
