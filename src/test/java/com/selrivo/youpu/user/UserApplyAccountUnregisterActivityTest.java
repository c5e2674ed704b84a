package com.selrivo.youpu.user;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.view.LabelEditText;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deregister job: confirmed with the code sent to the account's mobile, the application to deregister is kept by the backend. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserApplyAccountUnregisterActivityTest {

    @Test
    public void theApplicationIsKeptWithItsCode() throws Exception {
        MeSignedIn.as("bob", "bob123");
        UserApplyAccountUnregisterActivity notice = Robolectric.buildActivity(UserApplyAccountUnregisterActivity.class).setup().get();
        Taps.pause();
        notice.findViewById(R.id.btn_apply_account_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Intent started = shadowOf(notice).getNextStartedActivity();
        UserApplyAccountUnregisterSubmitActivity submit = Robolectric.buildActivity(UserApplyAccountUnregisterSubmitActivity.class, started).setup().get();

        Taps.pause();
        submit.findViewById(R.id.tv_send_msg_code).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick(); // send the code to 13800000002
        SignedIn.waitFor(() -> {
            try {
                return !JsonParser.parseString(SignedIn.http("/standin/codes?account=13800000002", null)).getAsJsonObject().get("code").isJsonNull();
            } catch (Exception e) {
                return false;
            }
        });
        String code = JsonParser.parseString(SignedIn.http("/standin/codes?account=13800000002", null)).getAsJsonObject().get("code").getAsString();
        ((LabelEditText) submit.findViewById(R.id.et_msg_code)).setText(code);
        Taps.pause();
        submit.findViewById(R.id.btn_apply_account_cancel).performClick();
        SignedIn.waitFor(() -> submit.getString(R.string.user_account_unregister_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(submit.getString(R.string.user_account_unregister_success), ShadowToast.getTextOfLatestToast());
        assertTrue(JsonParser.parseString(SignedIn.http("/standin/users?account=13800000002", null)).getAsJsonObject().has("unregisterApplied"));
    }
}
