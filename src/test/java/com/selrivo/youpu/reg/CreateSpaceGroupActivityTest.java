package com.selrivo.youpu.reg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The create-a-team job: a signed-in user creates a team from the circles screen; the backend keeps it with the user as founder. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CreateSpaceGroupActivityTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        SignedIn.as("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void aNewTeamIsKeptWithItsFounder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateSpaceGroupActivity.class).putExtra("typeFrom", "fromHasLogin");
        CreateSpaceGroupActivity create = Robolectric.buildActivity(CreateSpaceGroupActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) create.findViewById(R.id.company_name)).setText("AliceTeam");
        com.selrivo.youpu.app.Taps.shown(create.findViewById(R.id.btn_create_company));
        SignedIn.waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        JsonArray found = JsonParser.parseString(SignedIn.http("/rest/NLUser/requestCompanyList", "keyword=AliceTeam&page=1&count=20"))
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, found.size());
        JsonObject team = found.get(0).getAsJsonObject();
        assertEquals("Alice Wang", team.get("founder").getAsString());
        assertTrue(team.get("diworkGroup").getAsBoolean());
    }
}
