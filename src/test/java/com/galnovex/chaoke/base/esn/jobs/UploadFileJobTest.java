package com.galnovex.chaoke.base.esn.jobs;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.LocalFileActivity;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background upload job: files picked on the local file screen are uploaded by UploadFileJob in the job queue. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UploadFileJobTest {

    public static class Uploaded {
        volatile Jmodel result;

        public void onEvent(Jmodel model) {
            result = model;
        }
    }

    @Test
    public void pickedLocalFilesAreUploadedInTheBackground() throws Exception {
        SignedIn.as("alice", "alice123");
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication()); // as the app's start-up
        Uploaded uploaded = new Uploaded();
        EventBus.getDefault().register(uploaded);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File plan = new File(dir, "plan.txt");
        Files.write(plan.toPath(), "Q3 plan".getBytes(StandardCharsets.UTF_8));
        File budget = new File(dir, "budget.csv");
        Files.write(budget.toPath(), "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));

        LocalFileActivity screen = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        screen.findViewById(R.id.file).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomGalleryActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{plan.getAbsolutePath(), budget.getAbsolutePath()}));
        assertTrue(screen.isFinishing());

        SignedIn.waitFor(() -> uploaded.result != null);
        List<FileInfo> files = (List<FileInfo>) uploaded.result.getData();
        assertEquals(2, files.size());
        assertEquals("plan", files.get(0).getFname());
        assertEquals(8, files.get(1).getFilesize());
        try (java.io.InputStream in = new URL(files.get(0).getFilepath()).openStream()) {
            assertEquals("Q3 plan", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
