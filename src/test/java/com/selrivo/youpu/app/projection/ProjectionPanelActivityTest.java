package com.selrivo.youpu.app.projection;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The projection panel's own rules: it follows only the terminal it controls, and its close button ends the control on that terminal. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ProjectionPanelActivityTest {

    private static final String BOX = "box-room5";

    @Test
    public void followsItsTerminalOnlyAndClosesIt() throws Exception {
        Terminals.signIn();
        Terminals.project(BOX, "https://docs.example/room5.pdf");
        ActivityController<ProjectionPanelActivity> controller = Terminals.panel(BOX);
        ProjectionPanelActivity panel = controller.get();
        SignedIn.waitFor(() -> Terminals.last(BOX, "action_screen_size") != null);
        String phone = Terminals.last(BOX, "action_screen_size").get("fromClientIdentify").getAsString();

        // another terminal's close is not for this panel
        Terminals.reply("box-hall2", phone, "action_close", "x1", "");
        for (int i = 0; i < 20 && !panel.isFinishing(); i++) { // two seconds for the command to arrive
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertFalse(panel.isFinishing());

        // the user ends the control with the panel's button: the terminal is told
        Taps.pause();
        panel.findViewById(R.id.close_projection).performClick();
        assertTrue(panel.isFinishing());
        controller.pause().stop().destroy(); // the device destroys the finished screen
        SignedIn.waitFor(() -> Terminals.last(BOX, "action_close") != null);
        assertTrue(Terminals.last(BOX, "action_close").getAsJsonArray("clientIdentifies").toString().contains(BOX));
        YYIMChatManager.getInstance().logout();
    }
}
