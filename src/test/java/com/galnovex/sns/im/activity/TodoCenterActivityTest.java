package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The to-do centre job: alice's to-do centre pulls her to-dos from the to-do service and lists them under "to do" (bob's are not hers). */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TodoCenterActivityTest {

    @Test
    public void listsAlicesOpenTodos() throws Exception {
        ImSignedIn.as("alice", "alice123");
        TodoCenterActivity screen = Robolectric.buildActivity(TodoCenterActivity.class).setup().get();
        ImSignedIn.waitFor(() -> texts(screen.findViewById(R.id.listView)).contains("Expense claim of Bob Li"));

        List<String> listed = texts(screen.findViewById(R.id.listView));
        assertTrue(listed.toString(), listed.contains("Expense claim of Bob Li"));
        assertFalse(listed.toString(), listed.contains("Leave request of Carol Zhang"));
    }

    @Test
    public void openedOnTheDoneTabThePendingTabTakesATap() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoCenterActivity.class);
        intent.putExtra(TodoCenterActivity.DONE_STATUS, 1);
        TodoCenterActivity screen = Robolectric.buildActivity(TodoCenterActivity.class, intent).setup().get();
        ViewGroup tabs = screen.findViewById(R.id.segment_tab_layout);
        ImSignedIn.waitFor(() -> tabs.getChildAt(0).getWidth() > 0);

        Taps.shown(tabs.getChildAt(0));
        ImSignedIn.waitFor(() -> texts(screen.findViewById(R.id.listView)).contains("Expense claim of Bob Li"));

        List<String> listed = texts(screen.findViewById(R.id.listView));
        assertTrue(listed.toString(), listed.contains("Expense claim of Bob Li"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
