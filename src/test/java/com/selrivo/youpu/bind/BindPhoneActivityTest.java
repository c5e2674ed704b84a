package com.selrivo.youpu.bind;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.BindView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.user.MeSignedIn;
import com.selrivo.youpu.user.UserAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bind-phone job: from the account page the user verifies the account's mobile with an SMS code; the backend keeps it bound. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Test
    public void theMobileIsBoundWithItsCode() throws Exception {
        MeSignedIn.as("carol", "carol123");
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        TextView protection = account.findViewById(R.id.tv_protection_state);
        SignedIn.waitFor(() -> protection.length() > 0); // the account's state has come
        Taps.pause();
        account.findViewById(R.id.ll_phone).performClick();
        SignedIn.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent started = shadowOf(account).getNextStartedActivity();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, started).setup().get();

        // not verified yet: send a code to the account's mobile
        Taps.pause();
        ((BindView) bind.findViewById(R.id.bind_view)).getActionBtn1().performClick();
        SignedIn.waitFor(() -> bind.getCurrentFragment() instanceof VerifyCodeFragment && bind.findViewById(R.id.verify_code) != null);
        String code = JsonParser.parseString(SignedIn.http("/standin/codes?account=13800000003", null)).getAsJsonObject().get("code").getAsString();
        ((EditText) bind.findViewById(R.id.verify_code)).setText(code);
        Taps.pause();
        bind.findViewById(R.id.input_verify_finish).performClick();
        SignedIn.waitFor(() -> bind.getCurrentFragment() instanceof BindPhoneFinishFragment && bind.findViewById(R.id.bind_phone_success) != null);
        assertTrue(bind.getCurrentFragment() instanceof BindPhoneFinishFragment);

        JsonObject kept = JsonParser.parseString(SignedIn.http("/standin/users?account=13800000003", null)).getAsJsonObject();
        assertEquals(3003, kept.get("id").getAsInt());
        assertTrue(kept.get("phoneBind").getAsBoolean());
    }
}
