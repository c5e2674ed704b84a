package com.selrivo.youpu.app.projection;

import android.app.Application;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.StartUp;
import com.selrivo.youpu.manager.ProjectionManager;
import com.selrivo.youpu.standin.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The projection tests' helper: alice on the stand-in IM server, a page projected to a terminal, and the terminal's side. */
public final class Terminals {
    private Terminals() {
    }

    /** SignedIn.as alice, then what IMManager.initIMSdk / setServerConfig / loginImIfNeeded do. */
    public static void signIn() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        StartUp.screens();
        StartUp.imLogin(alice);
    }

    /** Projects the page to the terminal, as the projection screen does once the user picked it. */
    public static void project(String box, String url) {
        YYTerminalInfo terminal = new YYTerminalInfo();
        terminal.setClientIdentify(box);
        ProjectionManager.getInstance().startProjectionWithCode(RuntimeEnvironment.getApplication(), false, url, "{}");
        ProjectionManager.getInstance().projectTo(RuntimeEnvironment.getApplication(), terminal, null);
    }

    /** Opens the terminal's control panel as the device opens the screen the app starts. */
    public static ActivityController<ProjectionPanelActivity> panel(String box) {
        Application app = RuntimeEnvironment.getApplication();
        ProjectionManager.getInstance().openProjectionPanel(app, box);
        Intent open;
        do {
            open = shadowOf(app).getNextStartedActivity();
        } while (open != null && !ProjectionPanelActivity.class.getName().equals(open.getComponent().getClassName()));
        return Robolectric.buildActivity(ProjectionPanelActivity.class, open).setup();
    }

    /** The last command of the type that the terminal got (the terminals are devices, played over the stand-in's loopback), or null. */
    public static JsonObject last(String box, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/terminals/" + box + "/commands").openConnection();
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

    /** The terminal's command to the phone, over the stand-in IM server; more: the command's further fields, as JSON. */
    public static void reply(String box, String phone, String type, String id, String more) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/standin/terminals/" + box + "/reply").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"clientIdentifies\":[\"" + phone + "\"],\"commandType\":\"" + type + "\",\"commandId\":\"" + id + "\"" + more + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
