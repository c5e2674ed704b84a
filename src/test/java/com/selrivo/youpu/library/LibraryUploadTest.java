package com.selrivo.youpu.library;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.library.view.LibraryFileMainActivity;
import com.selrivo.youpu.standin.DeviceMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library upload: a photo of the phone's album, picked in the upload's gallery, is put into the company library. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LibraryUploadTest {

    @Test
    public void aPickedPhotoIsListedInTheLibrary() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media"); // the phone's photos
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        // the company library's upload, as its "more" menu opens it
        LibraryFileMainActivity upload = Robolectric.buildActivity(LibraryFileMainActivity.class, new Intent()
                .putExtra("first_type", 1).putExtra("namelist", new ArrayList<String>()).putExtra("qz_id", 1001)).setup().get();
        Taps.pause();
        upload.findViewById(R.id.tv_upload_image).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(upload).getNextStartedActivityForResult().intent).setup().get();
        GridView albums = gallery.findViewById(R.id.gridview);
        SignedIn.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0);
        albums.performItemClick(albums.getChildAt(0), 0, 0); // Camera
        SignedIn.waitFor(() -> gallery.findViewById(R.id.gridview) != albums);
        GridView photos = gallery.findViewById(R.id.gridview);
        SignedIn.waitFor(() -> photos.getAdapter() != null && photos.getChildCount() > 0);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Taps.pause();
        gallery.findViewById(R.id.upload).performClick();

        String docs = "/esn-file/rest/mobile/doc/getDocList?access_token=" + me.getAccessToken() + "&first_type=1&second_type=0&third_type=0";
        SignedIn.waitFor(() -> {
            try {
                return SignedIn.http(docs, null).contains("IMG_0001.jpg");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(SignedIn.http(docs, null).contains("\"filename\":\"IMG_0001.jpg\""));
    }
}
