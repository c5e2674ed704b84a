package com.galnovex.zm.projectionscreenlibrary;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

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
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.projection.ProjectionPanelActivity;
import com.selrivo.youpu.manager.ProjectionManager;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The touch panel's gestures as commands to the terminal: a swipe, a pen stroke, and the terminal closing the panel. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TerminalCommanderTest {

    private static final String BOX = "box-hall";

    private static JsonObject last(String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/terminals/" + BOX + "/commands").openConnection();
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

    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void swipesAndPenStrokesReachTheTerminalWhichCanCloseThePanel() throws Exception {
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
        ProjectionManager.getInstance().startProjectionWithCode(app, false, "https://docs.example/hall.pptx", "{}");
        ProjectionManager.getInstance().projectTo(app, box, null);
        ProjectionManager.getInstance().openProjectionPanel(app, BOX);
        Intent open;
        do {
            open = shadowOf(app).getNextStartedActivity();
        } while (open != null && !ProjectionPanelActivity.class.getName().equals(open.getComponent().getClassName()));
        ProjectionPanelActivity panel = Robolectric.buildActivity(ProjectionPanelActivity.class, open).setup().get();
        View touch = panel.findViewById(Resources2.Ids.touch);
        float scale = 1920f / touch.getLayoutParams().width;

        // gesture mode: a swipe is one scroll from its first to its last point, in the terminal's pixels
        swipe(touch, 20, 10, 120, 10);
        SignedIn.waitFor(() -> last("action_scroll") != null);
        JsonObject scroll = last("action_scroll").getAsJsonObject("commandParams");
        assertEquals((int) (20 * scale), JsonParser.parseString(scroll.get("start").getAsString()).getAsJsonObject().get("x").getAsInt());
        assertEquals((int) (120 * scale), JsonParser.parseString(scroll.get("end").getAsString()).getAsJsonObject().get("x").getAsInt());

        // pen mode with the palette's blue: the stroke goes as a path in the chosen colour
        panel.findViewById(Resources2.Ids.cmdPencil).performClick();
        ((LinearLayout) panel.findViewById(Resources2.Ids.colorPanel)).getChildAt(3).performClick();
        swipe(touch, 10, 30, 90, 30);
        SignedIn.waitFor(() -> last("action_draw") != null);
        JsonObject draw = last("action_draw").getAsJsonObject("commandParams");
        assertEquals(android.graphics.Color.parseColor("#02BBF1"), draw.get("color").getAsInt());
        assertEquals(16, draw.get("paint").getAsInt());
        assertTrue(JsonParser.parseString(draw.get("path").getAsString()).getAsJsonArray().size() > 0);

        // the terminal ends the control: the panel closes
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/terminals/" + BOX + "/reply").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"clientIdentifies\":[\"" + last("action_draw").get("fromClientIdentify").getAsString()
                    + "\"],\"commandType\":\"action_close\",\"commandId\":\"c9\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        SignedIn.waitFor(panel::isFinishing);
        assertTrue(panel.isFinishing());
    }
}
