package com.selrivo.youpu.login;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.reg.RegActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QQ login job: on a device with QQ, whose account the backend does not know (error 9007), the login screen's
 * QQ sign-in opens the binding screen; the QQ account is bound to the account that then signs in by SMS code, and
 * afterwards signs that account in.
 */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BindSocialOauthActivityTest {
    private static final String SOCIAL = "social_type=qq&social_open_id=qq-openid-3003";

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        StandIns.start();
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the app's start-up does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static void tap(android.app.Activity activity, int id) {
        Taps.pause();
        activity.findViewById(id).performClick();
    }

    private static Intent nextStarted() throws Exception {
        SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void anUnknownQqAccountIsBoundBySignInAndThenSignsIn() throws Exception {
        System.setProperty("social.qq.openid", "qq-openid-3003"); // the QQ account on the device
        System.setProperty("social.qq.name", "Carol Q");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.tencent.mobileqq");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_oauth_qq_tv);
        Intent unbound = nextStarted();
        assertEquals(BindSocialOauthActivity.class.getName(), unbound.getComponent().getClassName());
        BindSocialOauthActivity bind = Robolectric.buildActivity(BindSocialOauthActivity.class, unbound).setup().get();
        assertEquals("Carol Q", ((TextView) bind.findViewById(R.id.name_tv)).getText().toString());
        assertTrue(bind.findViewById(R.id.register_bt).getHeight() > 0);
        tap(bind, R.id.register_bt);
        Intent reg = nextStarted();
        assertEquals(RegActivity.class.getName(), reg.getComponent().getClassName());

        RegActivity sms = Robolectric.buildActivity(RegActivity.class, reg.putExtra(RegActivity.regTypeExtra, RegActivity.loginTypeSms)).setup().get();
        ((EditText) sms.findViewById(R.id.phone)).setText("13800000003");
        TextView send = sms.findViewById(R.id.tv_msg_code);
        String label = send.getText().toString();
        tap(sms, R.id.tv_msg_code);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> !send.getText().toString().equals(label)); // the resend countdown: the app has the session
        String code = JsonParser.parseString(SignedIn.http("/standin/codes?account=13800000003", null)).getAsJsonObject().get("code").getAsString();
        ((EditText) sms.findViewById(R.id.et_msg_code)).setText(code);
        ((CheckBox) sms.findViewById(R.id.cb_agree)).setChecked(true);
        tap(sms, R.id.btn_next);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        JsonObject[] answer = new JsonObject[1];
        SignedIn.waitFor(() -> {
            try {
                answer[0] = JsonParser.parseString(SignedIn.http("/rest/login/loginWithSocialOauth", SOCIAL)).getAsJsonObject();
            } catch (Exception e) {
                return false;
            }
            return "0".equals(answer[0].get("error_code").getAsString());
        });
        assertEquals(3003, answer[0].getAsJsonObject("data").get("muid").getAsInt()); // the QQ account now signs Carol in
    }
}
