package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNewTest.enc;
import static com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNewTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FAQ: a question near several known ones is answered with them; "more" lists them all, and one opens its answer. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class YrcQuestionActivityTest {

    @Test
    public void nearQuestionsAreListedAndOneOpensItsAnswer() throws Exception {
        ImSignedIn.as("alice", "alice123");
        String[][] faq = {{"差旅住宿标准", "一线城市每晚500元以内。"}, {"差旅交通标准", "高铁二等座或经济舱。"},
                {"差旅餐补标准", "每天100元。"}, {"差旅报销时限", "出差结束后30天内提交报销。"}};
        for (String[] qa : faq) {
            SignedIn.http("/rest/xiaoyou/answers", "question=" + enc(qa[0]) + "&answer=" + enc(qa[1]));
        }
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        ImSignedIn.waitFor(() -> chat.getChatController().getItemCount() > 0);
        chat.findViewById(R.id.rl_to_input).performClick();
        EditText input = chat.findViewById(R.id.et_speech_text);
        input.setText("差旅的规定");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View list = chat.findViewById(R.id.xiaoyou_list);
        ImSignedIn.waitFor(() -> texts(list).contains("差旅报销时限"));
        assertTrue(texts(list), texts(list).contains("差旅住宿标准\n"));

        list.findViewById(R.id.more_question).performClick();
        Intent more = shadowOf(chat).getNextStartedActivity();
        YrcQuestionActivity questions = Robolectric.buildActivity(YrcQuestionActivity.class, more).setup().get();
        ListView shown = questions.findViewById(R.id.xy_chat_more_question_list);
        ImSignedIn.waitFor(() -> shown.getChildCount() >= 4);
        assertEquals("差旅住宿标准\n差旅交通标准\n差旅餐补标准\n差旅报销时限\n", texts(shown));

        shown.performItemClick(shown.getChildAt(3), 3, 3);
        Intent answer = shadowOf(questions).getNextStartedActivity();
        XYWebViewActivity page = Robolectric.buildActivity(XYWebViewActivity.class, answer).setup().get();
        ImSignedIn.waitFor(() -> page.findViewById(R.id.wb_title).isShown());
        assertEquals("小友回答", ((TextView) page.findViewById(R.id.wb_title)).getText().toString());
        assertTrue(answer.getStringExtra("url").contains("出差结束后30天内提交报销。"));
    }
}
