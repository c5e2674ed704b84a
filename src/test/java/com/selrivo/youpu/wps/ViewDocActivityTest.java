package com.selrivo.youpu.wps;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.library.LibraryListActivity;
import com.selrivo.youpu.library.utilties.FileDownLoadUtil;
import com.selrivo.youpu.standin.LibraryRoutes;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A document opened from the company library: the document screen names it, downloads it from the
 * backend on "download" (a small file too comes to 100% and brings the button back), and then hands
 * the downloaded file to another app to open.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class ViewDocActivityTest {

    @Test
    public void aLibraryDocumentIsDownloadedAndOpened() throws Exception {
        Screens.signIn("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        // a small file (27 bytes): the screen's percentage must still reach 100 when all of it has come
        byte[] content = "Q3 minutes: budget approved".getBytes(StandardCharsets.UTF_8);
        String fid = LibraryRoutes.addFile("1/0/0", StandIns.start().store().putFile("Minutes.txt", "text/plain", content), "Alice Wang");
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Minutes.txt") != null);

        Screens.click(library, "Minutes.txt");
        Intent open = shadowOf(library).getNextStartedActivity();
        ViewDocActivity doc = Robolectric.buildActivity(ViewDocActivity.class, open).setup().get();
        SignedIn.waitFor(() -> Screens.texts(doc).contains("Minutes.txt"));
        assertTrue(Screens.texts(doc).toString(), Screens.texts(doc).contains("Minutes.txt"));

        TextView action = doc.findViewById(R.id.start_down);
        Taps.pause();
        action.performClick();
        File saved = FileDownLoadUtil.genDownloadOutFile(fid, "Minutes.txt");
        SignedIn.waitFor(() -> saved.exists() && saved.length() == content.length);
        assertEquals(new String(content, StandardCharsets.UTF_8), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // the user waits for the download's success (its toast), which hands the button its open action
        String success = doc.getString(com.selrivo.youpu.library.R.string.doc_download_success);
        SignedIn.waitFor(() -> ShadowToast.showedToast(success));
        assertTrue(ShadowToast.showedToast(success));
        assertEquals(android.view.View.VISIBLE, action.getVisibility());
        assertEquals(doc.getString(R.string.open_for_other), action.getText().toString());
        Taps.pause();
        action.performClick();
        Intent view = shadowOf(doc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("Minutes.txt"));
    }

    @Test
    public void aDocumentScreenRecreatedAfterRotationShowsTheDocumentOnce() throws Exception {
        Screens.signIn("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication());
        byte[] content = "Q3 minutes: budget approved".getBytes(StandardCharsets.UTF_8);
        LibraryRoutes.addFile("1/0/0", StandIns.start().store().putFile("Minutes.txt", "text/plain", content), "Alice Wang");
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Minutes.txt") != null);

        Screens.click(library, "Minutes.txt");
        Intent open = shadowOf(library).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ViewDocActivity> screen = Robolectric.buildActivity(ViewDocActivity.class, open).setup();
        SignedIn.waitFor(() -> Screens.texts(screen.get()).contains("Minutes.txt"));

        // the user turns the phone: the screen is built again from its saved state
        screen.recreate();
        ViewDocActivity doc = screen.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(doc.getSupportFragmentManager().getFragments()),
                1, doc.getSupportFragmentManager().getFragments().size());
        SignedIn.waitFor(() -> Screens.texts(doc).contains("Minutes.txt"));
        assertTrue(Screens.texts(doc).toString(), Screens.texts(doc).contains("Minutes.txt"));
    }
}
