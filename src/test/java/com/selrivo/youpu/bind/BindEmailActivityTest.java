package com.selrivo.youpu.bind;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.BindView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bind-e-mail job: from the account page the user has a verification mail sent to the account's address; its link binds it, and the page shows the address. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {

    @Test
    public void theAddressIsBoundByItsVerificationMail() throws Exception {
        MeSignedIn.as("carol", "carol123");
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        TextView email = account.findViewById(R.id.tv_email);
        assertEquals(account.getString(R.string.not_verify_hint), email.getText().toString());
        Taps.pause();
        account.findViewById(R.id.ll_email).performClick();
        SignedIn.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent started = shadowOf(account).getNextStartedActivity();
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, started).setup().get();

        // not verified yet: send the verification mail to the account's address
        Taps.pause();
        ((BindView) bind.findViewById(R.id.bind_view)).getActionBtn1().performClick();
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        TextView told = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(told.getText().toString(), told.getText().toString().contains("carol@example.com"));
        Taps.pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertTrue(bind.isFinishing());
        JsonArray mails = mails();
        assertEquals(1, mails.size());
        assertEquals(3003, mails.get(0).getAsJsonObject().get("memberId").getAsInt());

        // the user opens the mail's link, and comes back to the account page
        new URL(mails.get(0).getAsJsonObject().get("link").getAsString()).openStream().close();
        shadowOf(account).receiveResult(started, Activity.RESULT_OK, null);
        SignedIn.waitFor(() -> "carol@example.com".equals(email.getText().toString()));
        assertEquals("carol@example.com", email.getText().toString());
    }

    @Test
    public void noContactSyncIsOfferedWithoutAnAddress() throws Exception {
        MeSignedIn.as("carol", "carol123");
        Intent intent = new Intent().putExtra("is_email_bind", true).putExtra("email_address", "");
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, intent).setup().get();
        NavBar bar = bind.findViewById(R.id.nav_bar);
        assertEquals("", bar.getRightText());
    }

    private static JsonArray mails() {
        try {
            return JsonParser.parseString(SignedIn.http("/standin/verifyMails?to=carol@example.com", null)).getAsJsonArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
