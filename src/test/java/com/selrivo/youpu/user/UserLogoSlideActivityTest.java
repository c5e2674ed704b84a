package com.selrivo.youpu.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar job: a photo taken for the avatar on the profile page is clipped to the square of the mask and handed back. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserLogoSlideActivityTest {

    @Test
    public void aPhotoIsClippedToTheAvatarSquare() throws Exception {
        MeSignedIn.as("carol", "carol123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoModifyActivity profile = Robolectric.buildActivity(UserInfoModifyActivity.class).setup().get();
        Taps.pause();
        profile.findViewById(R.id.avatar_rl).performClick();
        Taps.pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();

        // the camera writes its photo where the app asked
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String photoPath = profile.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles()[0].getAbsolutePath();
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photoPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera, android.app.Activity.RESULT_OK, null);

        Intent clipping = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserLogoSlideActivity.class.getName(), clipping.getComponent().getClassName());
        UserLogoSlideActivity clip = Robolectric.buildActivity(UserLogoSlideActivity.class, clipping).setup().visible().get();
        Taps.pause();
        clip.findViewById(R.id.clip).performClick();
        assertTrue(clip.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // the clipped avatar: the square inside the mask (the host draws no pixels, so only its shape is checked)
        Bitmap clipped = BitmapFactory.decodeFile(shadowOf(clip).getResultIntent().getStringExtra("clippath"));
        assertTrue(clipped.getWidth() > 0);
        assertEquals(clipped.getWidth(), clipped.getHeight());
    }
}
