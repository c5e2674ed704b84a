package com.galnovex.ai.xiaoyoulibrary.activity;

import android.Manifest;
import android.widget.ToggleButton;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.xyswitch.XYAISwitchView;
import com.galnovex.sns.im.ImSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The assistant's settings: spoken answers turned off stay off in the chat; wake-up needs the microphone. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class XYAIChatSettingActivityTest {

    @Test
    public void speechOffReachesTheChatAndWakeUpNeedsTheMicrophone() throws Exception {
        ImSignedIn.as("alice", "alice123");
        XYAIChatSettingActivity settings = Robolectric.buildActivity(XYAIChatSettingActivity.class).setup().get();
        XYAISwitchView speech = settings.findViewById(R.id.sw_speech);
        XYAISwitchView wake = settings.findViewById(R.id.sw_wake);
        assertTrue(speech.getState());
        speech.performClick();
        assertFalse(speech.getState());

        wake.performClick();
        assertFalse(wake.getState()); // no microphone permission yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        wake.performClick();
        assertTrue(wake.getState());

        XYAIChatSettingActivity again = Robolectric.buildActivity(XYAIChatSettingActivity.class).setup().get();
        assertFalse(((XYAISwitchView) again.findViewById(R.id.sw_speech)).getState());
        assertTrue(((XYAISwitchView) again.findViewById(R.id.sw_wake)).getState());
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        assertFalse(((ToggleButton) chat.findViewById(R.id.toggle_sound_img)).isChecked());
    }
}
