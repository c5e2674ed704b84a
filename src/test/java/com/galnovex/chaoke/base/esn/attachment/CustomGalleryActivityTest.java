package com.galnovex.chaoke.base.esn.attachment;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galnovex.chaoke.base.esn.LocalFileActivity;
import com.galnovex.chaoke.base.esn.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.standin.DeviceMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local file page's album: all three of the phone's photos show in the grid, each with its size, and the first one picked comes back. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

    @Test
    public void threePhotosShowAndThePickedOneComesBack() throws Exception {
        SignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media"); // the phone's photos
        String newest = null;
        for (int i = 1; i <= 3; i++) {
            File photo = new File(app.getFilesDir(), "IMG_" + i + ".jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.ImageColumns.DATA, newest = photo.getPath());
            row.put(MediaStore.Images.ImageColumns.DATE_ADDED, 1_700_000_000L + i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        files.findViewById(R.id.file).performClick();
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(grid.getChildAt(i).getHeight() > 0);
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ((ViewGroup) grid.getParent()).getChildAt(0).performClick(); // 确定

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertArrayEquals(new String[]{newest}, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path"));
    }
}
