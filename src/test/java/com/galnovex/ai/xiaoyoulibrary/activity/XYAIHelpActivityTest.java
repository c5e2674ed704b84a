package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.widget.ListView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.sns.im.ImSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNewTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help screen: it lists the help topics; a topic with examples opens their list. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class XYAIHelpActivityTest {

    @Test
    public void aTopicOpensItsExamples() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYAIHelpActivity.class).putExtra("helpData", "[]");
        XYAIHelpActivity help = Robolectric.buildActivity(XYAIHelpActivity.class, intent).setup().get();
        ListView topics = help.findViewById(R.id.help_list);
        ImSignedIn.waitFor(() -> topics.getChildCount() >= 2);
        assertTrue(texts(topics), texts(topics).contains("日程\n帮我创建日程\n"));

        topics.performItemClick(topics.getChildAt(0), 0, 0);
        Intent next = shadowOf(help).getNextStartedActivity();
        HelpInfoActivity info = Robolectric.buildActivity(HelpInfoActivity.class, next).setup().get();
        ListView examples = info.findViewById(R.id.help_info_list);
        ImSignedIn.waitFor(() -> examples.getChildCount() >= 2);
        assertEquals("日程", ((android.widget.TextView) info.findViewById(R.id.title_content)).getText().toString());
        assertTrue(texts(examples), texts(examples).contains("添加日程\n创建下午三点的日程\n打开日程\n打开日程应用"));
    }
}
