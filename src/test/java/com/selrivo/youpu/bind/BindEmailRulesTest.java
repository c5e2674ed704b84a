package com.selrivo.youpu.bind;

import android.content.Intent;
import android.widget.EditText;

import com.galnovex.chaoke.base.esn.view.BindView;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The e-mail change page's rules: a malformed address is refused on the page, an address another account holds by the backend; the account's address stays. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BindEmailRulesTest {

    @Test
    public void malformedAndTakenAddressesAreRefused() throws Exception {
        MeSignedIn.as("carol", "carol123");
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, new Intent()
                .putExtra("is_email_bind", false).putExtra("email_address", "carol@example.com")).setup().get();
        Taps.pause();
        ((BindView) bind.findViewById(R.id.bind_view)).getActionBtn2().performClick(); // change the address
        SignedIn.waitFor(() -> bind.findViewById(R.id.email) != null);

        ((EditText) bind.findViewById(R.id.email)).setText("carol.example.com");
        bind.findViewById(R.id.next_step).performClick();
        assertEquals(bind.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.email)).setText("bob@example.com");
        bind.findViewById(R.id.next_step).performClick();
        SignedIn.waitFor(() -> "该邮箱已被其他账号使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该邮箱已被其他账号使用", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertEquals("carol@example.com", JsonParser.parseString(SignedIn.http("/standin/users?account=carol", null))
                .getAsJsonObject().get("email").getAsString());
    }
}
