package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.sns.im.ImSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNewTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The assistant's welcome and help: the robot greets alice by name with the questions it knows; its help lists them, and one picked there is answered. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class WelcomeAndHelpTest {

    @Test
    public void greetingAndHelpComeFromTheRobotAndAHelpQuestionIsAnswered() throws Exception {
        ImSignedIn.as("alice", "alice123");
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        View list = chat.findViewById(R.id.xiaoyou_list);
        ImSignedIn.waitFor(() -> texts(list).contains("Alice Wang，你好！我是小友，有什么可以帮你？"));
        assertTrue(texts(list), texts(list).contains("Alice Wang，你好！我是小友，有什么可以帮你？"));
        assertTrue(texts(chat.findViewById(R.id.welcome_flowlayout)).contains("年假有几天"));

        Thread.sleep(600); // the chat takes one robot card at a time
        chat.findViewById(R.id.rl_to_help).performClick();
        ImSignedIn.waitFor(() -> showing(list, "常见问题") != null);
        int ground = ((ColorDrawable) chat.findViewById(R.id.root).getBackground()).getColor(); // the help row reads on it
        assertTrue(ColorUtils.calculateContrast(((TextView) showing(list, "常见问题")).getCurrentTextColor(), ground) > 4.5);
        row(showing(list, "常见问题")).performClick();
        ImSignedIn.waitFor(() -> chat.findViewById(R.id.robot_framelayout).getVisibility() == View.VISIBLE
                && showing(chat.findViewById(R.id.robot_framelayout), "年假有几天") != null);
        ExpandableListView questions = chat.findViewById(R.id.robot_framelayout).findViewById(R.id.help_info_list);
        assertNotNull(showing(questions, "年假有几天"));

        View question = row(showing(questions, "年假有几天"));
        int position = questions.indexOfChild(question) + questions.getFirstVisiblePosition();
        questions.performItemClick(question, position, questions.getItemIdAtPosition(position));
        ImSignedIn.waitFor(() -> texts(list).contains("入职满一年的员工每年有5天年假，满十年有10天。"));
        assertTrue(texts(list).contains("入职满一年的员工每年有5天年假，满十年有10天。"));
        assertEquals(View.GONE, chat.findViewById(R.id.robot_framelayout).getVisibility());
    }

    /** The shown text view with exactly the text; null if none. */
    private static View showing(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = showing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
