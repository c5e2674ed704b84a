package com.galnovex.projection;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.zm.projectionscreenlibrary.Resources2;
import com.google.gson.JsonObject;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.projection.ProjectionPanelActivity;
import com.selrivo.youpu.app.projection.Terminals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Remote control of a projection terminal: the phone's commands reach the box over the IM REST host, its replies come back over IM. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TouchPanelTest {

    private static final String BOX = "box-room3";

    private static JsonObject lastOf(String type) {
        return Terminals.last(BOX, type);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void thePanelDrivesTheBoxAndFollowsItsScreen() throws Exception {
        Terminals.signIn();
        // a page is projected to the box, then its control panel opens
        Terminals.project(BOX, "https://docs.example/plan.pdf");
        SignedIn.waitFor(() -> lastOf("tv_shout") != null);
        assertEquals("https://docs.example/plan.pdf", lastOf("tv_shout").getAsJsonObject("commandParams").get("fileUrl").getAsString());

        ActivityController<ProjectionPanelActivity> panel = Terminals.panel(BOX);
        View touch = panel.get().findViewById(Resources2.Ids.touch);

        // the panel asks the box for its screen size; the box answers 1280x720
        SignedIn.waitFor(() -> lastOf("action_screen_size") != null);
        JsonObject ask = lastOf("action_screen_size");
        String phone = ask.get("fromClientIdentify").getAsString();
        Terminals.reply(BOX, phone, "response_get_resolution", "r1", ",\"sourceCommandId\":\"" + ask.get("commandId").getAsString() + "\",\"commandParams\":{\"x\":1280,\"y\":720}");
        int width = touch.getLayoutParams().width;
        SignedIn.waitFor(() -> touch.getLayoutParams().height == (int) (720 / (1280f / width)));

        // a tap on the panel is a tap on the box's screen, in its pixels
        tap(touch, 50, 20);
        SignedIn.waitFor(() -> lastOf("action_click") != null);
        JsonObject click = lastOf("action_click").getAsJsonObject("commandParams");
        assertEquals((int) (50 * (1280f / width)), click.get("x").getAsInt());
        assertEquals((int) (20 * (1280f / width)), click.get("y").getAsInt());

        // leaving the panel closes the control on the box
        panel.pause().stop().destroy();
        SignedIn.waitFor(() -> lastOf("action_close") != null);
        assertTrue(lastOf("action_close").getAsJsonArray("clientIdentifies").toString().contains(BOX));
    }
}
