package com.galnovex.chaoke.micromail.ui;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.micromail.R;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.DeviceMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static com.selrivo.youpu.library.LibraryCopyTest.viewShowing;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Micro-mail's 文件: a phone file picked on the choose-file page (file_list_str) goes with the mail to bob's box. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MemailFileTest {

    @Test
    public void aPhoneFilePickedOnTheChoosePageArrivesWithTheMail() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        // as YSApplicationLike's start-up
        JobManagerWrapper.getInstance().configureJobManager(app);
        YYIMChat.getInstance().init(app);
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media"); // the phone's files
        File report = new File(app.getFilesDir(), "report.png");
        Files.write(report.toPath(), new byte[]{1, 2, 3});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, report.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        String bob = SignedIn.http("/rest/user/getUserInfoInQz?access_token=" + alice.getAccessToken() + "&id=3002", null);
        AddMemailActivity add = Robolectric.buildActivity(AddMemailActivity.class,
                new Intent(app, AddMemailActivity.class).putExtra("receiver", bob)).setup().visible().get();
        ((EditText) add.findViewById(R.id.memail_title)).setText("Q4 files");
        Taps.pause();
        Taps.shown(add.findViewById(R.id.memail_add_file));
        SignedIn.waitFor(() -> viewShowing(add.findViewById(R.id.more_option_container), "文件").getWidth() > 0);
        Taps.shown(viewShowing(add.findViewById(R.id.more_option_container), "文件"));

        // the choose-file page's 文件 row, the file ticked in the album, 确定
        ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, choose.intent).setup().visible().get();
        Taps.pause();
        Taps.shown(chooser.findViewById(R.id.file));
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup().visible().get();
        GridView files = gallery.findViewById(R.id.gridview);
        SignedIn.waitFor(() -> files.getChildCount() == 1 && files.getChildAt(0).getWidth() > 0);
        View cell = files.getChildAt(0);
        files.performItemClick(cell, 0, 0);
        Taps.shown(gallery.findViewById(R.id.confirm_btn));
        shadowOf(chooser).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        shadowOf(add).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Taps.pause();
        Taps.shown(add.findViewById(R.id.nav_right_tv));

        String box = "/rest/message/getmessagetlistbypage?type=0&maxTime=" + Integer.MAX_VALUE + "&counts=30&access_token=";
        LoginInfo bobLogin = SignedIn.as("bob", "bob123");
        SignedIn.waitFor(() -> {
            try {
                return SignedIn.http(box + bobLogin.getAccessToken(), null).contains("Q4 files");
            } catch (Exception e) {
                return false;
            }
        });
        String mails = SignedIn.http(box + bobLogin.getAccessToken(), null);
        assertTrue(mails, mails.contains("Q4 files") && mails.contains("report.png"));
    }
}
