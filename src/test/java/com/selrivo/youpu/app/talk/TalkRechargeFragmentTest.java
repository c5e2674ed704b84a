package com.selrivo.youpu.app.talk;

import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The prepaid card form: a top-up answered after the user left the form still reaches the account screen. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TalkRechargeFragmentTest {

    @Test
    public void aTopUpAnsweredAfterTheFormIsLeftStillReloadsTheAccount() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up: the captcha picture
        SignedIn.http("/standin/talk/cards", "pwd=8800-2211&minutes=60");
        TalkUserInfoActivity account = Robolectric.buildActivity(TalkUserInfoActivity.class).setup().get();
        TextView rest = account.findViewById(R.id.tv_rest_num);
        SignedIn.waitFor(() -> "100".contentEquals(rest.getText()));

        ActivityController<TalkRechargeActivity> recharge = Robolectric.buildActivity(TalkRechargeActivity.class).setup();
        String[] code = new String[1];
        SignedIn.waitFor(() -> (code[0] = readCode(me)) != null);
        ((TextView) recharge.get().findViewById(R.id.talk_recharge_card)).setText("8800-2211");
        ((TextView) recharge.get().findViewById(R.id.talk_recharge_code)).setText(code[0]);
        Taps.pause();
        Taps.shown(recharge.get().findViewById(R.id.talk_active_btn));
        recharge.pause().stop().destroy(); // the user goes back before the answer comes

        SignedIn.waitFor(() -> "160".contentEquals(rest.getText()));
        assertEquals("160", rest.getText().toString());
    }

    private static String readCode(LoginInfo me) {
        try {
            com.google.gson.JsonObject answer = JsonParser.parseString(SignedIn.http("/standin/talk/code?user=" + me.getMuid(), null)).getAsJsonObject();
            return answer.has("data") ? answer.get("data").getAsString() : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
