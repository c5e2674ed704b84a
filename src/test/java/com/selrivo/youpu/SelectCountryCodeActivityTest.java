package com.selrivo.youpu;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The country-code picker: the login screen's prefix takes the code picked from the backend's list. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SelectCountryCodeActivityTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void thePickedCodeBecomesTheLoginPrefix() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.ll_phone_prefix).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SelectCountryCodeActivity.class.getName(), asked.intent.getComponent().getClassName());

        SelectCountryCodeActivity picker = Robolectric.buildActivity(SelectCountryCodeActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(com.galnovex.chaoke.base.esn.R.id.lv_country);
        SignedIn.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(8, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0); // 中国香港
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();

        shadowOf(login).receiveResult(asked.intent, shadowOf(picker).getResultCode(), picked);
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_phone_prefix)).getText().toString());
    }
}
