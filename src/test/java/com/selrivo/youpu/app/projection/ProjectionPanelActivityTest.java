package com.selrivo.youpu.app.projection;

import android.app.Application;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.sns.im.provider.CusTokenProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.ProjectionManager;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The projection panel's own rules: it follows only the terminal it controls, and its close button ends the control on that terminal. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ProjectionPanelActivityTest {

    private static final String BOX = "box-room5";

    /** What a terminal got (the terminals are devices, played over the stand-in's loopback). */
    private static JsonObject last(String terminal, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/terminals/" + terminal + "/commands").openConnection();
            JsonObject found = null;
            try (InputStream in = c.getInputStream()) {
                for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                    if (type.equals(e.getAsJsonObject().get("commandType").getAsString())) found = e.getAsJsonObject();
                }
            }
            return found;
        } catch (Exception e) {
            return null;
        }
    }

    private static void reply(String terminal, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/terminals/" + terminal + "/reply").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void followsItsTerminalOnlyAndClosesIt() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app); // as YSApplicationLike's start-up
        // what IMManager.initIMSdk / setServerConfig / loginImIfNeeded do
        YYIMChat.getInstance().init(app);
        YYIMPreferenceConfig.getInstance().setString("IM_SERVER", System.getProperty("im.server"));
        YYIMPreferenceConfig.getInstance().setBoolean("IS_SLL_CONNECT", false);
        YYIMPreferenceConfig.getInstance().setString("IM_SERVER_PORT", System.getProperty("im.port"));
        YYIMPreferenceConfig.getInstance().setString("IM_SHORT_SERVER", System.getProperty("im.rest"));
        YYIMPreferenceConfig.getInstance().setString("IM_SHORT_SCHEME", System.getProperty("im.rest.scheme"));
        YYIMChat.setAutoLogin(false);
        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider());
        CompletableFuture<String> login = new CompletableFuture<>();
        YYIMChatManager.getInstance().login(String.valueOf(alice.getMuid()), new YYIMCallBack() {
            public void onSuccess(Object o) { login.complete("ok"); }
            public void onError(int code, String msg) { login.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        SignedIn.waitFor(login::isDone);
        assertEquals("ok", login.get());

        YYTerminalInfo box = new YYTerminalInfo();
        box.setClientIdentify(BOX);
        ProjectionManager.getInstance().startProjectionWithCode(app, false, "https://docs.example/room5.pdf", "{}");
        ProjectionManager.getInstance().projectTo(app, box, null);
        ProjectionManager.getInstance().openProjectionPanel(app, BOX);
        Intent open;
        do {
            open = shadowOf(app).getNextStartedActivity();
        } while (open != null && !ProjectionPanelActivity.class.getName().equals(open.getComponent().getClassName()));
        ActivityController<ProjectionPanelActivity> controller = Robolectric.buildActivity(ProjectionPanelActivity.class, open).setup();
        ProjectionPanelActivity panel = controller.get();
        SignedIn.waitFor(() -> last(BOX, "action_screen_size") != null);
        String phone = last(BOX, "action_screen_size").get("fromClientIdentify").getAsString();

        // another terminal's close is not for this panel
        reply("box-hall2", "{\"clientIdentifies\":[\"" + phone + "\"],\"commandType\":\"action_close\",\"commandId\":\"x1\"}");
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
        SignedIn.waitFor(() -> last(BOX, "action_close") != null);
        assertTrue(last(BOX, "action_close").getAsJsonArray("clientIdentifies").toString().contains(BOX));
        YYIMChatManager.getInstance().logout();
    }
}
