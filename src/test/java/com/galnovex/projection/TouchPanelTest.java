package com.galnovex.projection;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.sns.im.provider.CusTokenProvider;
import com.galnovex.zm.projectionscreenlibrary.Resources2;
import com.google.gson.JsonArray;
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
import org.robolectric.android.controller.ActivityController;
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

/** Remote control of a projection terminal: the phone's commands reach the box over the IM REST host, its replies come back over IM. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TouchPanelTest {

    private static final String BOX = "box-room3";

    /** The terminal's side: what it got, and its reply (a device, played here over the stand-in's loopback). */
    private static JsonArray boxInbox() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/terminals/" + BOX + "/commands").openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    private static JsonObject lastOf(String type) throws Exception {
        JsonObject last = null;
        for (com.google.gson.JsonElement e : boxInbox()) {
            if (type.equals(e.getAsJsonObject().get("commandType").getAsString())) last = e.getAsJsonObject();
        }
        return last;
    }

    private static void boxReplies(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/terminals/" + BOX + "/reply").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void thePanelDrivesTheBoxAndFollowsItsScreen() throws Exception {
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

        // a page is projected to the box, then its control panel opens
        YYTerminalInfo box = new YYTerminalInfo();
        box.setClientIdentify(BOX);
        box.setDeviceName("Room 3");
        ProjectionManager.getInstance().startProjectionWithCode(app, false, "https://docs.example/plan.pdf", "{}");
        ProjectionManager.getInstance().projectTo(app, box, null);
        SignedIn.waitFor(() -> { try { return lastOf("tv_shout") != null; } catch (Exception e) { return false; } });
        assertEquals("https://docs.example/plan.pdf", lastOf("tv_shout").getAsJsonObject("commandParams").get("fileUrl").getAsString());

        ProjectionManager.getInstance().openProjectionPanel(app, BOX);
        Intent open;
        do {
            open = shadowOf(app).getNextStartedActivity();
        } while (open != null && !ProjectionPanelActivity.class.getName().equals(open.getComponent().getClassName()));
        ActivityController<ProjectionPanelActivity> panel = Robolectric.buildActivity(ProjectionPanelActivity.class, open).setup();
        View touch = panel.get().findViewById(Resources2.Ids.touch);

        // the panel asks the box for its screen size; the box answers 1280x720
        SignedIn.waitFor(() -> { try { return lastOf("action_screen_size") != null; } catch (Exception e) { return false; } });
        JsonObject ask = lastOf("action_screen_size");
        String phone = ask.get("fromClientIdentify").getAsString();
        boxReplies("{\"clientIdentifies\":[\"" + phone + "\"],\"commandType\":\"response_get_resolution\",\"commandId\":\"r1\","
                + "\"sourceCommandId\":\"" + ask.get("commandId").getAsString() + "\",\"commandParams\":{\"x\":1280,\"y\":720}}");
        int width = touch.getLayoutParams().width;
        SignedIn.waitFor(() -> touch.getLayoutParams().height == (int) (720 / (1280f / width)));

        // a tap on the panel is a tap on the box's screen, in its pixels
        tap(touch, 50, 20);
        SignedIn.waitFor(() -> { try { return lastOf("action_click") != null; } catch (Exception e) { return false; } });
        JsonObject click = lastOf("action_click").getAsJsonObject("commandParams");
        assertEquals((int) (50 * (1280f / width)), click.get("x").getAsInt());
        assertEquals((int) (20 * (1280f / width)), click.get("y").getAsInt());

        // leaving the panel closes the control on the box
        panel.pause().stop().destroy();
        SignedIn.waitFor(() -> { try { return lastOf("action_close") != null; } catch (Exception e) { return false; } });
        assertTrue(lastOf("action_close").getAsJsonArray("clientIdentifies").toString().contains(BOX));
    }
}
