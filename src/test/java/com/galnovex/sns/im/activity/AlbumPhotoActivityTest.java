package com.galnovex.sns.im.activity;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.DeviceMediaStore;
import com.selrivo.youpu.standin.StandIns;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's 图片: the extension grid opens under the messages, the album opens over the chat, and the photo alice ticks and sends goes to bob as a picture. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoActivityTest {

    @Test
    public void photoTickedInTheChatsAlbumGoesToBob() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media"); // the phone's photos
        File photo = new File(app.getFilesDir(), "sunset.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, photo.getPath());
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        Intent withBob = new Intent(app, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "3002")
                .putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, withBob).setup().get();
        chat.findViewById(R.id.chat_extend_btn).performClick();
        ViewPager pages = chat.findViewById(R.id.child_pager);
        ImSignedIn.waitFor(() -> pages.getChildCount() > 0);
        int[] inputBar = new int[2];
        chat.findViewById(R.id.chat_extend_btn).getLocationInWindow(inputBar);
        // the grid opens under the input bar, which stays in the lower half under the messages
        assertTrue(inputBar[1] > chat.getWindow().getDecorView().getHeight() / 2);
        GridView extensions = (GridView) pages.getChildAt(0);
        extensions.performItemClick(extensions.getChildAt(0), 0, 0); // 图片
        Intent open = shadowOf(chat).getNextStartedActivity();
        AlbumPhotoActivity album = Robolectric.buildActivity(AlbumPhotoActivity.class, open).setup().get();
        GridView photos = album.findViewById(R.id.album_photo_gridview);
        ImSignedIn.waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.album_griditem_select).performClick();
        album.findViewById(R.id.album_photo_send).performClick();

        shadowOf(chat).receiveResult(open, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        ImSignedIn.waitFor(() -> picture() != null);
        assertTrue(String.valueOf(StandIns.imServer().waitingFor("3002")), picture() != null);
    }

    @Test
    public void gridKeepsItsPhotosWhileTheRestAreChecked() throws Exception {
        SignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        for (int i = 0; i < 110; i++) { // the oldest one's file was deleted since the store listed it
            File photo = new File(app.getFilesDir(), "photo" + i + ".jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.ImageColumns.DATA, photo.getPath());
            row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
            row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 1000 - i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        new File(app.getFilesDir(), "photo109.jpg").delete();
        TestScheduler io = new TestScheduler(); // the background work runs when the test lets it
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            AlbumPhotoActivity album = Robolectric.buildActivity(AlbumPhotoActivity.class).setup().get();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            GridView photos = album.findViewById(R.id.album_photo_gridview);
            io.triggerActions(); // background work while the grid shows
            assertEquals(109, photos.getAdapter().getCount()); // the deleted photo is left out
            assertEquals(109, photos.getCount()); // and the grid was told
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** The picture message (content type 8) that the IM server keeps for bob. */
    private static JsonObject picture() {
        for (JsonObject message : StandIns.imServer().waitingFor("3002")) {
            if (message.has("contentType") && message.get("contentType").getAsInt() == 8) {
                return message;
            }
        }
        return null;
    }
}
