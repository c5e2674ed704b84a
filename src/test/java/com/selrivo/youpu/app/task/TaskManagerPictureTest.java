package com.selrivo.youpu.app.task;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.ContactsSelectActivity;
import com.selrivo.youpu.contacts.Screens;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The create-task job with a manager picked from the contacts and a photo taken: the task's detail names the manager and holds the picture. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TaskManagerPictureTest {

    @Test
    public void theDetailKeepsTheManagerAndThePicture() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        com.selrivo.youpu.manager.InjectionInitializer.init(); // the start-up's contact picker
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // and image loader
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TaskEditActivity task = Robolectric.buildActivity(TaskEditActivity.class).setup().visible().get();
        ((EditText) task.findViewById(R.id.et_task_name)).setText("Budget");
        Taps.pause();
        Taps.shown(task.findViewById(R.id.iv_manager));
        Intent pick = shadowOf(task).getNextStartedActivityForResult().intent;
        ContactsSelectActivity picker = Robolectric.buildActivity(ContactsSelectActivity.class, pick).setup().visible().get();
        Screens.waitFor(() -> Screens.texts(picker).contains("Bob Li"));
        Screens.click((ListView) picker.findViewById(R.id.nlv_member), "Bob Li");
        shadowOf(task).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Taps.pause();
        Taps.shown(task.findViewById(R.id.btn_camera));
        Intent camera = shadowOf(task).getNextStartedActivityForResult().intent;
        File photo = task.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0]; // the camera app writes the photo there
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(task).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        Taps.pause();
        Taps.shown(task.findViewById(R.id.nav_right_tv));

        String list = "/rest/task/getList?access_token=" + me.getAccessToken();
        SignedIn.waitFor(() -> http(list).contains("Budget"));
        String id = JsonParser.parseString(http(list)).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        String detail = "/rest/task/getDetail?access_token=" + me.getAccessToken() + "&task_id=" + id;
        SignedIn.waitFor(() -> http(detail).contains(photo.getName()));
        JsonObject data = JsonParser.parseString(http(detail)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("Bob Li", data.getAsJsonObject("manager").get("name").getAsString());
        assertEquals(1, data.getAsJsonObject("attachs").getAsJsonArray("image").size());
    }

    private static String http(String path) {
        try {
            return SignedIn.http(path, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
