package com.galnovex.chaoke.base.esn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.attachment.GalleryToolsActivity;
import com.galnovex.chaoke.base.esn.model.BucketEntry;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.SignedIn;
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

/** The album job: the phone's photos are listed by album, and a photo picked in one album comes back to the caller. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BucketImageActivityTest {

    private static String photo(String bucket, String name, long taken) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        row.put(MediaStore.Images.ImageColumns.DATE_ADDED, taken / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
    }

    @Test
    public void photoPickedInAnAlbumComesBack() throws Exception {
        SignedIn.as("alice", "alice123");
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media"); // the phone's photos
        photo("Camera", "IMG_1.jpg", 1_700_000_000_000L);
        String newest = photo("Camera", "IMG_2.jpg", 1_700_000_300_000L);
        photo("Screenshots", "SHOT_1.png", 1_700_000_100_000L);

        BucketImageActivity albums = Robolectric.buildActivity(BucketImageActivity.class).setup().get();
        ListView list = albums.findViewById(R.id.list);
        SignedIn.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        BucketEntry camera = (BucketEntry) list.getAdapter().getItem(1);
        assertEquals("Camera", camera.getBucketName());
        assertEquals(2, camera.getSize());
        assertEquals("Screenshots", ((BucketEntry) list.getAdapter().getItem(2)).getBucketName());
        assertEquals(newest, ((BucketEntry) list.getAdapter().getItem(0)).getBucketUrl()); // 最近浏览 opens on the newest

        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(albums).getNextStartedActivity();
        GalleryToolsActivity gallery = Robolectric.buildActivity(GalleryToolsActivity.class, open).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        root.getChildAt(0).performClick(); // 完成
        assertTrue(gallery.isFinishing());

        shadowOf(albums).receiveResult(open, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertArrayEquals(new String[]{newest}, shadowOf(albums).getResultIntent().getStringArrayExtra("all_path"));
    }
}
