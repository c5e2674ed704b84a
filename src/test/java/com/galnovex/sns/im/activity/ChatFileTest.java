package com.galnovex.sns.im.activity;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.standin.DeviceMediaStore;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's 文件: the choose-file page opens, the file alice picks there goes to bob and shows in the chat. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatFileTest {

    @Test
    public void fileChosenFromTheChatsFileEntryIsSentAndShows() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media"); // the phone's files
        File report = new File(app.getFilesDir(), "report.png");
        Files.write(report.toPath(), new byte[]{1, 2, 3});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, report.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        Intent withBob = new Intent(app, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "3002")
                .putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, withBob).setup().get();
        View extend = chat.findViewById(R.id.chat_extend_btn);
        ImSignedIn.waitFor(() -> extend.getWidth() > 0); // laid out with the next frame
        Taps.shown(extend);
        ViewPager pages = chat.findViewById(R.id.child_pager);
        ImSignedIn.waitFor(() -> pages.getChildCount() > 0);
        tapRow((GridView) pages.getChildAt(0), Screens.texts(pages.getChildAt(0)).indexOf("文件"));
        Intent choose = shadowOf(chat).getNextStartedActivity();
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, choose).setup().get();
        View file = chooser.findViewById(R.id.file);
        ImSignedIn.waitFor(() -> file.getWidth() > 0);
        Taps.shown(file);
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup().get();
        GridView files = gallery.findViewById(R.id.gridview);
        ImSignedIn.waitFor(() -> files.getChildCount() == 1 && files.getChildAt(0).getWidth() > 0);
        tapRow(files, 0);
        Taps.shown(gallery.findViewById(R.id.confirm_btn));
        shadowOf(chooser).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        shadowOf(chat).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // the file message (type 4) bob gets, and its row in alice's chat
        ImSignedIn.waitFor(() -> String.valueOf(StandIns.imServer().waitingFor("3002")).contains("report.png")
                && Screens.texts(chat).contains("report.png"));
        assertTrue(String.valueOf(StandIns.imServer().waitingFor("3002")).contains("\\\"type\\\":4"));
    }

    /** A tap on a grid's cell as the screen shows it. */
    private static void tapRow(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        assertTrue(cell + " is not shown", cell.isShown() && cell.getWidth() > 0 && cell.getHeight() > 0);
        grid.performItemClick(cell, position, position);
    }
}
