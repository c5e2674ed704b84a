package com.selrivo.youpu.user;

import android.widget.Switch;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMSettings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new-message reminders job: turning the sound off is kept in the user's IM profile on the server, then on the phone. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserNewMessageRemindActivityTest {

    @Test
    public void turningTheSoundOffIsKeptByTheServer() throws Exception {
        LoginInfo bob = ImSignedIn.as("bob", "bob123");
        YYIMSettings.getInstance().setNewmsgRingmode(true);
        UserNewMessageRemindActivity remind = Robolectric.buildActivity(UserNewMessageRemindActivity.class).setup().get();
        Switch sound = remind.findViewById(R.id.message_remind_sound_switch);
        assertTrue(sound.isChecked());
        sound.performClick();
        SignedIn.waitFor(() -> !YYIMSettings.getInstance().isNewmsgRingmode()); // set once the server took it
        assertFalse(YYIMSettings.getInstance().isNewmsgRingmode());
        assertFalse(sound.isChecked());

        JsonObject kept = JsonParser.parseString(SignedIn.http("/standin/userprofile?user=" + bob.getMuid(), null)).getAsJsonObject();
        assertEquals("false", kept.get("sound").getAsString());
    }
}
