package com.selrivo.youpu.manager;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.xy.im.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The assistant's schedule card 确认 creates the schedule (ScheduleManager.createScheduleFromData), sent with its own day as currentDay. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class XYManagerScheduleCardTest {

    @Test
    public void theScheduleCardsConfirmSendsTheSchedulesDay() throws Exception {
        ImSignedIn.as("alice", "alice123");
        XYManager.getInstance().init(); // as at the app's start
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        ImSignedIn.waitFor(() -> chat.getChatController().getItemCount() > 0);
        chat.findViewById(R.id.rl_to_input).performClick();
        EditText input = chat.findViewById(R.id.et_speech_text);
        input.setText("帮我创建关于周报的日程，明天上午9点");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View list = chat.findViewById(R.id.xiaoyou_list);
        ImSignedIn.waitFor(() -> list.findViewById(R.id.bt_positive) != null && list.findViewById(R.id.bt_positive).isShown());

        Taps.shown(list.findViewById(R.id.bt_positive));
        ImSignedIn.waitFor(() -> kept().size() > 0);
        JsonObject schedule = kept().get(0).getAsJsonObject();
        assertEquals("周报", schedule.get("title").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(schedule.get("startTime").getAsLong() * 1000)),
                schedule.get("currentDay").getAsString());
    }

    /** the schedules as the stand-in keeps them, as sent */
    private static JsonArray kept() {
        try {
            return JsonParser.parseString(SignedIn.http("/standin/schedules", null)).getAsJsonArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
