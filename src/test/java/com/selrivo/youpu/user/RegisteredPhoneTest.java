package com.selrivo.youpu.user;

import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.reg.Registered;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A mobile registered with its SMS code reads verified in 账号与安全: the number itself, not 未验证. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class RegisteredPhoneTest {

    @Test
    public void aPhoneRegisteredWithItsCodeReadsVerified() throws Exception {
        StandIns.start();
        Registered.as("13900000071", "Ivy", "ivy12345");
        MeSignedIn.as("13900000071", "ivy12345");
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        TextView protection = account.findViewById(R.id.tv_protection_state);
        SignedIn.waitFor(() -> protection.length() > 0); // the account's state has come
        assertEquals("13900000071", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
    }
}
