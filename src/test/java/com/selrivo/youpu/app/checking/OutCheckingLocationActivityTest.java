package com.selrivo.youpu.app.checking;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.checking.bean.SignBean;
import com.selrivo.youpu.app.checking.files.CheckingUtils;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A field (legwork) check-in from the attendance screen: pick a nearby place, take a photo, send it to the leader; the server stores the photo as the app encrypts it, records the check-in with it, the day's list shows it and its detail the photo. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class OutCheckingLocationActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void aFieldCheckInAtAPickedPlaceReachesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("carol", "carol123");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("islogin", true).apply();
        NewScheduleActivityTest.startUp();

        CheckingMainActivity main = Robolectric.buildActivity(CheckingMainActivity.class).setup().get();
        SignedIn.waitFor(() -> main.findViewById(R.id.tv_out_checkin) != null);
        main.findViewById(R.id.tv_out_checkin).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        OutCheckingLocationActivity location = Robolectric.buildActivity(OutCheckingLocationActivity.class, pick).setup().get();
        ListView places = location.findViewById(R.id.lv_position);
        SignedIn.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        places.performItemClick(null, 0, 0);   // the office, the nearest place

        OutCheckingUploadingActivity upload = Robolectric.buildActivity(OutCheckingUploadingActivity.class,
                shadowOf(location).getNextStartedActivity()).setup().get();
        TextView leader = upload.findViewById(R.id.tv_bossName);
        SignedIn.waitFor(() -> "Alice Wang".contentEquals(leader.getText()));
        ((android.widget.EditText) upload.findViewById(R.id.et_text)).setText("visiting a client");
        ((android.widget.EditText) upload.findViewById(R.id.et_clientName)).setText("Acme Ltd");
        ((android.widget.EditText) upload.findViewById(R.id.et_organization)).setText("East sales");

        // the photo: the camera writes a 64x48 JPEG where the screen asks and answers OK
        View addPhoto = upload.findViewById(R.id.iv_addPhoto);
        int[] photoAt = new int[2];
        int[] optionalAt = new int[2];
        addPhoto.getLocationOnScreen(photoAt);
        upload.findViewById(R.id.relevence_add_checking).getLocationOnScreen(optionalAt);
        assertTrue("the photo box sits under the explanation, above the optional rows", photoAt[1] + addPhoto.getHeight() <= optionalAt[1]);
        Taps.shown(addPhoto);
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(upload).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        SignedIn.waitFor(() -> ReflectionHelpers.<Boolean>getField(upload, "picReady"));
        File sent = File.createTempFile("sent", ".jpg");
        CheckingUtils.encryptFile(photo.getAbsolutePath(), sent.getAbsolutePath());   // what the app uploads

        upload.findViewById(R.id.tv_submit).performClick();
        SignedIn.waitFor(upload::isFinishing);
        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());

        CheckingMainActivity again = Robolectric.buildActivity(CheckingMainActivity.class).setup().get();
        SignedIn.waitFor(() -> again.findViewById(R.id.lv_checking_record) != null
                && ((ListView) again.findViewById(R.id.lv_checking_record)).getAdapter() != null
                && ((ListView) again.findViewById(R.id.lv_checking_record)).getAdapter().getCount() > 1);
        ListView records = again.findViewById(R.id.lv_checking_record);
        SignBean newest = (SignBean) records.getAdapter().getItem(0);
        assertEquals(1, newest.getSignType());
        assertEquals("Galnovex Demo Co.", newest.getSignAddress());
        // the record lists the photo, stored as the app encrypted and sent it
        assertTrue(newest.getOutPhoto(), newest.getOutPhoto().startsWith("http://127.0.0.1:"));
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        try (InputStream in = new URL(newest.getOutPhoto()).openStream()) {
            in.transferTo(stored);
        }
        assertTrue(sent.length() > 0);
        assertArrayEquals(Files.readAllBytes(sent.toPath()), stored.toByteArray());

        // its detail, as the leader sees it sent
        records.performItemClick(null, 0, 0);
        OutCheckingDetailActivity detail = Robolectric.buildActivity(OutCheckingDetailActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        TextView explain = detail.findViewById(R.id.tv_outCheckinExplain);
        SignedIn.waitFor(() -> "visiting a client".contentEquals(explain.getText()));
        assertEquals("visiting a client", explain.getText().toString());
        assertEquals("Galnovex Demo Co.", ((TextView) detail.findViewById(R.id.tv_locationInfo)).getText().toString());
        assertEquals("Carol Zhang", ((TextView) detail.findViewById(R.id.tv_personName)).getText().toString());
        assertEquals("Acme Ltd", ((TextView) detail.findViewById(R.id.tv_client)).getText().toString());
        assertEquals("East sales", ((TextView) detail.findViewById(R.id.tv_org)).getText().toString());
        // and the photo, downloaded and decrypted
        android.widget.ImageView shown = detail.findViewById(R.id.iv_photo);
        SignedIn.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertTrue("the detail shows no photo", shown.getDrawable() instanceof BitmapDrawable);
        Bitmap seen = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(64, seen.getWidth());
        assertEquals(48, seen.getHeight());
    }
}
