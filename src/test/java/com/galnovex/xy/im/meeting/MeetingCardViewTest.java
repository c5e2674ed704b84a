package com.galnovex.xy.im.meeting;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.xy.im.R;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Meeting and schedule cards: alice asks the assistant to arrange a meeting, then a schedule; each answer shows its card, readable on its ground. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MeetingCardViewTest {

    @Test
    public void arrangedMeetingAndScheduleShowTheirCards() throws Exception {
        ImSignedIn.as("alice", "alice123");
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        ImSignedIn.waitFor(() -> chat.getChatController().getItemCount() > 0);
        chat.findViewById(R.id.rl_to_input).performClick();
        EditText input = chat.findViewById(R.id.et_speech_text);
        View list = chat.findViewById(R.id.xiaoyou_list);

        input.setText("帮我约Bob明天下午3点在302会议室开关于预算的会议");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ImSignedIn.waitFor(() -> shown(list, R.id.tv_subject).contains("预算"));
        assertTrue(shown(list, R.id.tv_time).contains(LocalDate.now().plusDays(1) + " 15:00:00"));
        assertTrue(shown(list, R.id.tv_location).contains("302会议室"));
        TextView subject = list.findViewById(R.id.tv_subject); // the card reads on what it is drawn on
        assertTrue(ColorUtils.calculateContrast(subject.getCurrentTextColor(), ground(subject)) > 4.5);
        assertTrue(shown(list, R.id.bt_positive).contains(chat.getString(R.string.xy_ai_chat_comfirm)));
        Taps.shown(list.findViewById(R.id.bt_negative)); // the card's 取消: its buttons go, its result shows
        ImSignedIn.waitFor(() -> shown(list, R.id.tv_done).contains(chat.getString(R.string.xy_ai_chat_cancel_result)));
        assertTrue(shown(list, R.id.bt_negative).isEmpty());

        Thread.sleep(1100); // the chat takes one question a second
        input.setText("帮我和Carol创建关于周报的日程，后天上午9点半");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ImSignedIn.waitFor(() -> shown(list, R.id.tv_subject).contains("周报"));
        assertTrue(shown(list, R.id.tv_time).contains(LocalDate.now().plusDays(2) + " 09:30:00"));
        assertTrue(shown(list, R.id.tv_actor).toString(), shown(list, R.id.tv_actor).toString().contains("Carol Zhang"));
    }

    /** The colour of the nearest ground the view is drawn on. */
    private static int ground(View v) {
        while (!(v.getBackground() instanceof ColorDrawable)) {
            v = (View) v.getParent();
        }
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** The texts of the shown views with the id in the chat list. */
    private static List<String> shown(View v, int id) {
        List<String> texts = new ArrayList<>();
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return texts;
    }
}
