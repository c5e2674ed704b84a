package com.selrivo.youpu.app.task;

import android.widget.EditText;

import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The create-task job: the task form is sent through the send queue and the backend keeps the task. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TaskEditActivityTest {

    @Test
    public void createStoresTheTask() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        // the send queue the manifest's Application sets up at start (YSApplicationLike)
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication());
        TaskEditActivity activity = Robolectric.buildActivity(TaskEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_task_name)).setText("Prepare the budget");
        ((EditText) activity.findViewById(R.id.et_task_desc)).setText("Numbers for Q3");
        Taps.pause();
        activity.findViewById(R.id.nav_right_tv).performClick();
        assertTrue(activity.isFinishing());

        String[] tasks = new String[1];
        SignedIn.waitFor(() -> {
            try {
                tasks[0] = SignedIn.http("/rest/task/getList?access_token=" + me.getAccessToken(), null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return tasks[0].contains("Prepare the budget");
        });
        JsonObject task = JsonParser.parseString(tasks[0]).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("Prepare the budget", task.get("title").getAsString());
        assertEquals("Numbers for Q3", task.get("task_desc").getAsString());
        assertEquals(String.valueOf(me.getMuid()), task.get("creator_id").getAsString());
        // a new task runs for half an hour from now, sent in seconds
        assertEquals(1800, task.get("end_time").getAsLong() - task.get("start_time").getAsLong());
    }
}
