package com.selrivo.youpu.app.task;

import android.Manifest;
import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The create- and edit-task jobs: the task form is sent through the send queue and the backend keeps the task. */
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
        Taps.shown(activity.findViewById(R.id.nav_right_tv));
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

    @Test
    public void editRenamesTheTaskAndKeepsItsTeam() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication());
        String id = JsonParser.parseString(SignedIn.http("/rest/task/createOrEdit", "access_token=" + me.getAccessToken()
                + "&title=Budget&desc=Q3&start_time=1700000000&end_time=1700003600&join_ids=3002&remind_type=0&remind_time=0&remind_unit=0"))
                .getAsJsonObject().getAsJsonObject("data").get("task_id").getAsString();
        // the task's page opens the form with its id (TaskEditBridgeHandler)
        TaskEditActivity activity = Robolectric.buildActivity(TaskEditActivity.class, new Intent().putExtra("task_id", id)).setup().get();
        EditText title = activity.findViewById(R.id.et_task_name);
        SignedIn.waitFor(() -> "Budget".contentEquals(title.getText()));
        title.setText("Budget 2027");
        Taps.pause();
        Taps.shown(activity.findViewById(R.id.nav_right_tv));

        JsonObject[] task = new JsonObject[1];
        SignedIn.waitFor(() -> "Budget 2027".equals((task[0] = detail(me, id)).get("title").getAsString()));
        assertEquals("Budget 2027", task[0].get("title").getAsString());
        assertEquals(3002, task[0].getAsJsonArray("joiner_list").get(0).getAsJsonObject().get("memberId").getAsInt());
        assertEquals(me.getMuid(), task[0].getAsJsonObject("manager").get("memberId").getAsInt());
    }

    private static JsonObject detail(LoginInfo me, String id) {
        try {
            return JsonParser.parseString(SignedIn.http("/rest/task/getDetail?access_token=" + me.getAccessToken() + "&task_id=" + id, null))
                    .getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aVoiceNoteOfTwoSecondsIsRecordedForTheTask() throws Exception {
        SignedIn.as("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // as at the start
        TaskEditActivity activity = Robolectric.buildActivity(TaskEditActivity.class).setup().get();
        Taps.pause();
        Taps.shown(activity.findViewById(R.id.voice));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Taps.shown(activity.findViewById(R.id.voice_panel_record));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200)); // the phone's clock: the microphone's too
        Taps.shown(activity.findViewById(R.id.voice_panel_record));
        View send = activity.findViewById(R.id.voice_panel_send);
        SignedIn.waitFor(() -> send.getTag(R.id.voice_path) != null);

        assertEquals("00:02", ((TextView) activity.findViewById(R.id.voice_panel_time)).getText().toString());
        // 8000 16-bit samples a second, after the file's 44-byte header, for the 2215 ms of the phone's clock from
        // the recorder's start to its stop as the looper handles the two taps' messages
        assertEquals(2215 * 16, new File((String) send.getTag(R.id.voice_path)).length() - 44);
    }

    @Test
    public void theFileOptionAttachesAPhoneFile() throws Exception {
        SignedIn.as("alice", "alice123");
        TaskEditActivity form = Robolectric.buildActivity(TaskEditActivity.class).setup().get();
        Taps.pause();
        Taps.shown(form.findViewById(R.id.add_file)); // the + opens the more panel
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup more = form.findViewById(R.id.more_option_container);
        Taps.shown(withText(more, form.getString(R.string.more_option_file_baseview)));
        Intent choose = shadowOf(form).getNextStartedActivity();
        assertEquals(ChooseFileActivity.class.getName(), choose.getComponent().getClassName());

        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, choose).setup().get();
        Taps.shown(chooser.findViewById(R.id.file)); // the phone's files, then the album's pick
        File sheet = new File(RuntimeEnvironment.getApplication().getFilesDir(), "budget.xlsx");
        Files.write(sheet.toPath(), "Q3 numbers".getBytes());
        Intent album = shadowOf(chooser).getNextStartedActivity();
        assertEquals(1, album.getIntExtra("maxselectnum", 9)); // the form reads one file: one is offered
        shadowOf(chooser).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{sheet.getPath()}));
        assertTrue(chooser.isFinishing());
        shadowOf(form).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        EditWithAttachmentView editor = form.findViewById(R.id.content_with_attachment);
        assertEquals(1, editor.getAttachments().size());
        assertEquals(sheet.getPath(), editor.getAttachments().get(0).getFilepath());
    }

    private static View withText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            View found = v instanceof ViewGroup ? withText((ViewGroup) v, text)
                    : v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? v : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
