package com.galnovex.zm.projectionscreenlibrary;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.projection.ProjectionPanelActivity;
import com.selrivo.youpu.app.projection.Terminals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The touch panel's gestures as commands to the terminal: a swipe, a pen stroke, and the terminal closing the panel. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TerminalCommanderTest {

    private static final String BOX = "box-hall";

    private static JsonObject last(String type) {
        return Terminals.last(BOX, type);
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
        Terminals.signIn();
        Terminals.project(BOX, "https://docs.example/hall.pptx");
        ProjectionPanelActivity panel = Terminals.panel(BOX).get();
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
        Terminals.reply(BOX, last("action_draw").get("fromClientIdentify").getAsString(), "action_close", "c9", "");
        SignedIn.waitFor(panel::isFinishing);
        assertTrue(panel.isFinishing());
    }
}
