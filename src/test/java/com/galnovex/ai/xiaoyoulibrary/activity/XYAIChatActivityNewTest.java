package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonObject;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The assistant chat by text: alice types a question, it goes over IM to the robot, and her question and its answer show in the chat; a reply the assistant makes in the app (a card cancelled) reads on its ground. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class XYAIChatActivityNewTest {

    @Test
    public void aTypedQuestionIsAnsweredInTheChat() throws Exception {
        ImSignedIn.as("alice", "alice123");
        SignedIn.http("/rest/xiaoyou/answers", "question=" + enc("会议室怎么预订") + "&answer=" + enc("在工作台打开会议室应用，选好时间和房间即可。"));
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        ImSignedIn.waitFor(() -> chat.getChatController().getItemCount() > 0);

        chat.findViewById(R.id.rl_to_input).performClick();
        EditText input = chat.findViewById(R.id.et_speech_text);
        input.setText("请问会议室怎么预订？");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ImSignedIn.waitFor(() -> texts(chat.findViewById(R.id.xiaoyou_list)).contains("在工作台打开会议室应用，选好时间和房间即可。"));

        String shown = texts(chat.findViewById(R.id.xiaoyou_list));
        assertTrue(shown, shown.contains("在工作台打开会议室应用，选好时间和房间即可。"));
        // The answer (white) and the question's own row read on the screen's ground.
        int ground = ((ColorDrawable) chat.findViewById(R.id.root).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(row(chat, "在工作台打开会议室应用，选好时间和房间即可。").getCurrentTextColor(), ground) > 4.5);
        // the chat scrolls its newest reply to the top (a filler row follows it); the user scrolls back up to her question
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.xiaoyou_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        list.scrollToPosition(0);
        ImSignedIn.waitFor(() -> texts(list).contains("请问会议室怎么预订？"));
        assertTrue(shown, ColorUtils.calculateContrast(row(chat, "请问会议室怎么预订？").getCurrentTextColor(), ground) > 4.5);
        // the user's question stands on the right of its row, the assistant's answer on the left
        TextView question = row(chat, "请问会议室怎么预订？");
        assertTrue(question.getLeft() + question.getWidth() / 2 > ((View) question.getParent()).getWidth() / 2);
        assertTrue(SignedIn.http("/rest/xiaoyou/asked", null).contains("{\"user\":\"3001\",\"text\":\"请问会议室怎么预订？\",\"voiceInput\":false}"));
    }

    @Test
    public void theAssistantsOwnReplyReadsOnItsGround() throws Exception {
        ImSignedIn.as("alice", "alice123");
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        ImSignedIn.waitFor(() -> chat.getChatController().getItemCount() > 0);
        chat.findViewById(R.id.rl_to_input).performClick();
        EditText input = chat.findViewById(R.id.et_speech_text);
        input.setText("帮我安排一个日程");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ViewGroup list = chat.findViewById(R.id.xiaoyou_list);
        ImSignedIn.waitFor(() -> shown(list, "取消") != null);
        Thread.sleep(600); // the user reads the card first (ChatAdapter2 drops a same-side row within 500 ms of the last, on the wall clock)
        Taps.shown(shown(list, "取消")); // the schedule card's cancel: the assistant replies in the app
        ImSignedIn.waitFor(() -> texts(list).contains("好的，那我就不安排啦。"));

        int ground = ((ColorDrawable) chat.findViewById(R.id.root).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(row(chat, "好的，那我就不安排啦。").getCurrentTextColor(), ground) > 4.5);
    }

    @Test
    public void anAnswerWithAPlainHintShowsInTheChat() throws Exception {
        ImSignedIn.as("alice", "alice123");
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        ImSignedIn.waitFor(() -> chat.getChatController().getItemCount() > 0);
        Thread.sleep(600); // the chat takes one robot row at a time
        // the robot answers with a hint line in plain words, without a [label](link) in it
        JsonObject response = new JsonObject();
        response.addProperty("text", "年假请在考勤应用里申请。");
        response.addProperty("modelID", 1);
        JsonObject showData = new JsonObject();
        showData.addProperty("hints", "还有问题可以留言给管理员");
        response.add("showData", showData);
        response.add("modelData", new JsonObject());
        response.addProperty("inContext", false);
        JsonObject extend = new JsonObject();
        extend.addProperty("intelligentResponse", response.toString());
        JsonObject content = new JsonObject();
        content.addProperty("content", "年假请在考勤应用里申请。");
        content.addProperty("type", 2);
        content.addProperty("extend", extend.toString());
        JsonObject p = new JsonObject();
        p.addProperty("id", java.util.UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("content", content.toString());
        p.addProperty("contentType", 2);
        p.addProperty("from", "xiaoyou_ai_bot_pre.app.etp/robot");
        p.addProperty("to", "3001.app.etp");
        p.addProperty("type", "chat");
        p.addProperty("dateline", System.currentTimeMillis());
        p.addProperty("sessionVersion", System.currentTimeMillis());
        StandIns.imServer().push("3001", 2, 1, p);

        ViewGroup list = chat.findViewById(R.id.xiaoyou_list);
        ImSignedIn.waitFor(() -> texts(list).contains("年假请在考勤应用里申请。"));
        assertTrue(texts(list), texts(list).contains("年假请在考勤应用里申请。"));
    }

    private static View shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the chat's row that shows the text (its xy_chat_tv); the test fails when no row does. */
    static TextView row(XYAIChatActivityNew chat, String text) {
        ViewGroup list = chat.findViewById(R.id.xiaoyou_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.xy_chat_tv);
            if (t != null && t.isShown() && text.contentEquals(t.getText())) {
                return t;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
