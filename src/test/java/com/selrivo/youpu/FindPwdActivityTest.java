package com.selrivo.youpu;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The forgot-password job: a code sent to the mobile lets the user set a new password, which the backend keeps. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {
    private static final String PHONE = "13900000021";

    @Before
    public void registeredUser() throws Exception {
        FreshStart.begin();
        StandIns.start();
        if (stored().has("id")) {
            return;
        }
        String sessid = JsonParser.parseString(SignedIn.http("/rest/NLUser/requestPhoneVerifyCode", "phone=" + PHONE))
                .getAsJsonObject().getAsJsonObject("data").get("sessid").getAsString();
        SignedIn.http("/rest/NLUser/verifyPhoneCode", "phone=" + PHONE + "&sessid=" + sessid + "&code=" + lastCode());
        SignedIn.http("/rest/NLUser/regUser", "phone=" + PHONE + "&sessid=" + sessid + "&name=Erin&password=erin1234");
    }

    private static String lastCode() throws Exception {
        return JsonParser.parseString(SignedIn.http("/standin/codes?account=" + PHONE, null)).getAsJsonObject().get("code").getAsString();
    }

    private static JsonObject stored() throws Exception {
        return JsonParser.parseString(SignedIn.http("/standin/users?account=" + PHONE, null)).getAsJsonObject();
    }

    private static void tap(android.app.Activity activity, int id) {
        Taps.pause();
        activity.findViewById(id).performClick();
    }

    private static Intent nextStarted() throws Exception {
        SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void aCodeSentToTheMobileSetsANewPassword() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        tap(forget, R.id.ll_phone);
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, nextStarted()).setup().get();
        ((EditText) find.findViewById(R.id.et_phone)).setText(PHONE);
        TextView send = find.findViewById(R.id.tv_code);
        String label = send.getText().toString();
        tap(find, R.id.tv_code);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> !send.getText().toString().equals(label)); // the resend countdown: the app has the session
        ((EditText) find.findViewById(R.id.et_code)).setText(lastCode());
        tap(find, R.id.btn_next);
        Intent modify = nextStarted();
        assertEquals(ModifyPasswordActivity.class.getName(), modify.getComponent().getClassName());

        ModifyPasswordActivity change = Robolectric.buildActivity(ModifyPasswordActivity.class, modify).setup().get();
        ((EditText) change.findViewById(R.id.et_password)).setText("erin5678");
        tap(change, R.id.btn_commit);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("erin5678", stored().get("password").getAsString()); // decrypted with the login key
    }
}
