package com.selrivo.youpu.push.vivo;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The vendor push registration job: the registration id the vivo push service gives the app is registered with the IM server for the user. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverImplTest {

    @Test
    public void theVivoRegistrationIdIsRegisteredForTheUser() throws Exception {
        LoginInfo carol = ImSignedIn.as("carol", "carol123");
        // the vivo push service hands the app's receiver its registration id
        new PushMessageReceiverImpl().onReceiveRegId(RuntimeEnvironment.getApplication(), "vivo-reg-0001");
        SignedIn.waitFor(() -> {
            try {
                return JsonParser.parseString(SignedIn.http("/standin/pushtokens?user=" + carol.getMuid(), null)).getAsJsonObject().has("vivo");
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject vivo = JsonParser.parseString(SignedIn.http("/standin/pushtokens?user=" + carol.getMuid(), null)).getAsJsonObject().getAsJsonObject("vivo");
        assertEquals("vivo-reg-0001", vivo.get("deviceToken").getAsString());
        assertEquals("16100", vivo.get("appId").getAsString());
    }
}
