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
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.library.activity.LibraryMultiSelectActivity;
import com.selrivo.youpu.standin.LibraryRoutes;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.standin.DeviceMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.selrivo.youpu.library.LibraryCopyTest.viewShowing;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Micro-mail's 文件: a phone file (file_list_str) and a library file (select_model) picked on the choose-file page go with the mail to bob's box. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MemailFileTest {

    @Test
    public void aPhoneFileAndALibraryFilePickedOnTheChoosePageArriveWithTheMail() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        // as YSApplicationLike's start-up
        JobManagerWrapper.getInstance().configureJobManager(app);
        YYIMChat.getInstance().init(app);
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(app);
        com.selrivo.youpu.manager.InjectionInitializer.init(); // the download client
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media"); // the phone's files
        File report = new File(app.getFilesDir(), "report.png");
        Files.write(report.toPath(), new byte[]{1, 2, 3});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, report.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        LibraryRoutes.addFile("1/0/0", StandIns.start().store().putFile("Minutes.txt", "text/plain",
                "Agenda".getBytes(StandardCharsets.UTF_8)), "Alice Wang");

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

        // 文件 again: the page's 文档库 row, the library file ticked, 确定; it is fetched and attached
        Taps.pause();
        Taps.shown(viewShowing(add.findViewById(R.id.more_option_container), "文件"));
        ShadowActivity.IntentForResult choose2 = shadowOf(add).getNextStartedActivityForResult();
        ChooseFileActivity chooser2 = Robolectric.buildActivity(ChooseFileActivity.class, choose2.intent).setup().visible().get();
        Taps.pause();
        Taps.shown(chooser2.findViewById(R.id.library));
        ShadowActivity.IntentForResult pickLibrary = shadowOf(chooser2).getNextStartedActivityForResult();
        LibraryMultiSelectActivity library = Robolectric.buildActivity(LibraryMultiSelectActivity.class, pickLibrary.intent).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Minutes.txt") != null);
        Screens.click(library, "Minutes.txt");
        Taps.pause();
        Taps.shown(library.findViewById(R.id.btn_save));
        shadowOf(chooser2).receiveResult(pickLibrary.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        shadowOf(add).receiveResult(choose2.intent, shadowOf(chooser2).getResultCode(), shadowOf(chooser2).getResultIntent());
        SignedIn.waitFor(() -> Screens.texts(add).toString().contains("Minutes"));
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
        assertTrue(mails, mails.contains("Q4 files") && mails.contains("report.png") && mails.contains("Minutes.txt"));
    }
}
