package com.selrivo.youpu.reg;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user registered in the run creates his team: the app loads him in it with his token, and his next password sign-in lands in it, his only space. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewUserTeamTest {

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void aNewUserSignsInToTheTeamHeCreated() throws Exception {
        FreshStart.begin();
        StandIns.start();
        Registered.as("13900000151", "Kestrel", "kestrel123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CreateSpaceGroupActivity create = Robolectric.buildActivity(CreateSpaceGroupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) create.findViewById(R.id.company_name)).setText("KestrelLabs");
        com.selrivo.youpu.app.Taps.shown(create.findViewById(R.id.btn_create_company));
        SignedIn.waitFor(create::isFinishing); // the login flow has loaded his info and spaces with his token
        assertTrue(create.isFinishing());

        JsonObject user = JsonParser.parseString(SignedIn.http("/rest/unifiedLogin/login", "username=13900000151&password=kestrel123"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
        assertEquals(0, user.get("qzFlag").getAsInt());
        assertEquals("KestrelLabs", user.get("qzName").getAsString());
        // his spaces (空间管理) and his profile (我的) name his own team only, not the seed's company
        String token = "?access_token=" + user.get("accessToken").getAsString();
        JsonArray spaces = JsonParser.parseString(SignedIn.http("/rest/qz/getQzList" + token, null)).getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, spaces.size());
        assertEquals("KestrelLabs", spaces.get(0).getAsJsonObject().get("qz_name").getAsString());
        JsonObject me = JsonParser.parseString(SignedIn.http("/rest/user/fullinfoFor50" + token, null)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("KestrelLabs", me.get("companyInfo").getAsString());
    }
}
