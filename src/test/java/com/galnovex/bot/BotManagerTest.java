package com.galnovex.bot;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.galnovex.bot.activity.CallCameraActivity;
import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonObject;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote commands: another terminal of alice's tells her phone over IM to place a call, then to open the camera. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class BotManagerTest {

    @Test
    public void commandsFromAnotherTerminalPlaceACallAndOpenTheCamera() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication(); // the manifest's start-up
        ImSignedIn.as("alice", "alice123");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        List<Intent> started = new ArrayList<>();

        StandIns.imServer().push("3001", 6, 1, command("makePhoneCall", "13800000002"));
        ImSignedIn.waitFor(() -> startedWith(app, started, Intent.ACTION_CALL) != null);
        Intent call = startedWith(app, started, Intent.ACTION_CALL);
        assertEquals("tel:13800000002", call.getDataString());

        StandIns.imServer().push("3001", 6, 1, command("makePhoneCamera", ""));
        ImSignedIn.waitFor(() -> startedWith(app, started, null) != null);
        Intent camera = startedWith(app, started, null);
        assertEquals(CallCameraActivity.class.getName(), camera.getComponent().getClassName());
        CallCameraActivity activity = Robolectric.buildActivity(CallCameraActivity.class, camera).setup().get();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(String.valueOf(capture.getExtras().get(MediaStore.EXTRA_OUTPUT)).endsWith(".jpg"));
    }

    /** The first started Intent with the action (null: one naming a component), collecting what was started. */
    private static Intent startedWith(Application app, List<Intent> started, String action) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        for (Intent i : started) {
            if (action == null ? i.getComponent() != null && i.getComponent().getClassName().equals(CallCameraActivity.class.getName()) : action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** A multi-terminal command, as the IM server hands it on from the other terminal. */
    private static JsonObject command(String type, String phone) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("commandId", java.util.UUID.randomUUID().toString());
        attributes.addProperty("fromClientIdentify", "pc-3001");
        attributes.addProperty("commandType", type);
        JsonObject params = new JsonObject();
        params.addProperty("phoneNumber", phone);
        attributes.add("commandParams", params);
        JsonObject p = new JsonObject();
        p.addProperty("category", "clientCommand");
        p.addProperty("from", "multiterminals/3001");
        p.add("attributes", attributes);
        return p;
    }
}
