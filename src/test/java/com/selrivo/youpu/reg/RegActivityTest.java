package com.selrivo.youpu.reg;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The SMS-code login job: a code the backend issued signs a registered mobile in and opens the main screen. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {
    private RegActivity activity;

    @Before
    public void openSmsLogin() throws Exception {
        FreshStart.begin();
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegActivity.class)
                .putExtra(RegActivity.regTypeExtra, RegActivity.loginTypeSms);
        activity = Robolectric.buildActivity(RegActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types the mobile, asks for a code (confirming the dialog) and answers what the backend sent. */
    static String requestCode(android.app.Activity activity, int phoneId, int sendId, String phone) throws Exception {
        ((EditText) activity.findViewById(phoneId)).setText(phone);
        TextView send = activity.findViewById(sendId);
        String label = send.getText().toString();
        activity.findViewById(sendId).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> !send.getText().toString().equals(label)); // the resend countdown: the app has the session
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than 1 s are ignored
        return Registered.lastCode(phone);
    }

    private Intent submit(String code) throws Exception {
        ((EditText) activity.findViewById(R.id.et_msg_code)).setText(code);
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void smsCodeLoginOpensTheMainScreen() throws Exception {
        String code = requestCode(activity, R.id.phone, R.id.tv_msg_code, "13800000002");
        Intent next = submit(code);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3002, UserInfoManager.getInstance().getMuserId());
        assertNotNull(UserInfoManager.getInstance().getAccessToken());
    }

    @Test
    public void aCodeTheBackendDidNotIssueIsRefused() throws Exception {
        String code = requestCode(activity, R.id.phone, R.id.tv_msg_code, "13800000003");
        assertNull(submit(code.equals("000000") ? "111111" : "000000"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewMobileRegistersAndGoesOnToCreateOrJoinACompany() throws Exception {
        activity = Robolectric.buildActivity(RegActivity.class).setup().get(); // the sign-up screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = submit(requestCode(activity, R.id.phone, R.id.tv_msg_code, "13900000011"));
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) info.findViewById(R.id.real_name)).setText("Dan Zhou");
        ((EditText) info.findViewById(R.id.pwd)).setText("dan12345");
        info.findViewById(R.id.btn_next).performClick();
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.create_qz) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.create_qz).performClick();
        assertEquals(CreateOrJoinCompanyActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // the backend keeps the new user, signed in without a company
        assertEquals("Dan Zhou", UserInfoManager.getInstance().getLoginInfo().getName());
        assertEquals(2, UserInfoManager.getInstance().getLoginInfo().getQzFlag());
    }

    @Test
    public void aWrongCodeAtSignUpIsRefused() throws Exception {
        activity = Robolectric.buildActivity(RegActivity.class).setup().get(); // the sign-up screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String code = requestCode(activity, R.id.phone, R.id.tv_msg_code, "13900000012");
        assertNull(submit(code.equals("000000") ? "111111" : "000000"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWhoHasNotAgreedConfirmsTheProtocolFirst() throws Exception {
        Registered.as("13900000041", "Gus", "gus12345"); // registered, no company, no agreement on the server
        Intent next = submit(requestCode(activity, R.id.phone, R.id.tv_msg_code, "13900000041"));
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ESNConstants.REG_PRIVACY_PROTOCOL, next.getStringExtra("exra_url"));

        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((CheckBox) protocol.findViewById(R.id.cb_agree)).setChecked(true);
        protocol.findViewById(R.id.btn_confirm).performClick();
        SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent after = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateOrJoinCompanyActivity.class.getName(), after.getComponent().getClassName()); // no company yet
        assertEquals("fromLogin", after.getStringExtra("typeFrom"));
        assertEquals(UserInfoManager.getInstance().getAccessToken(), after.getStringExtra("token"));
    }

    @Test
    public void anEmailModeScreenSwitchedToPhonePicksTheCountryCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegActivity.class)
                .putExtra(RegActivity.loginTypeExtra, 1); // opens in e-mail mode
        activity = Robolectric.buildActivity(RegActivity.class, intent).setup().visible().get();
        Taps.pause();
        Taps.shown(activity.findViewById(R.id.iv_reg_switch)); // to phone mode
        Taps.pause();
        Taps.shown(activity.findViewById(R.id.ll_country_code));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.selrivo.youpu.SelectCountryCodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
