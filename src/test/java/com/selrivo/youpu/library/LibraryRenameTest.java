package com.selrivo.youpu.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.library.activity.CreateDirActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document library: a folder's "more" button on its row, then rename in the options dialog; the
 * backend keeps the new name and the company library lists it.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class LibraryRenameTest {

    @Test
    public void aFolderRenamedFromItsRowIsStoredAndListedUnderTheNewName() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        SignedIn.http("/esn-file/rest/mobile/doc/createDir?access_token=" + me.getAccessToken(),
                "first_type=1&second_type=0&third_type=0&name=Drafts");
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Drafts") != null);

        ListView list = Screens.listShowing(library, "Drafts");
        View row = list.getChildAt(Screens.rowShowing(list, "Drafts") - list.getFirstVisiblePosition());
        row.findViewById(R.id.icon_more_option).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        Taps.pause();
        options.findViewById(R.id.library_rename).performClick();

        ShadowActivity.IntentForResult rename = shadowOf(library).getNextStartedActivityForResult();
        CreateDirActivity dir = Robolectric.buildActivity(CreateDirActivity.class, rename.intent).setup().get();
        EditText name = dir.findViewById(R.id.et_dir_name);
        name.setText("Final drafts");
        Taps.pause();
        Taps.shown(dir.findViewById(R.id.nav_right_tv));
        SignedIn.waitFor(dir::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dir).getResultCode());
        assertTrue(SignedIn.http("/esn-file/rest/mobile/doc/getDocList?access_token=" + me.getAccessToken()
                + "&first_type=1&second_type=0&third_type=0", null).contains("\"filename\":\"Final drafts\""));

        shadowOf(library).receiveResult(rename.intent, Activity.RESULT_OK, shadowOf(dir).getResultIntent());
        SignedIn.waitFor(() -> Screens.texts(library).contains("Final drafts"));
        assertTrue(Screens.texts(library).toString(), Screens.texts(library).contains("Final drafts"));
    }

    /** Confirming a rename with the name left as it was hands the caller that name back. */
    @Test
    public void anUnchangedRenameHandsTheNameBack() throws Exception {
        SignedIn.as("alice", "alice123");
        CreateDirActivity dir = Robolectric.buildActivity(CreateDirActivity.class, new Intent()
                .putExtra("oldName", "Drafts").putExtra("type", CreateDirActivity.TYPE_RENAME)).setup().visible().get();
        Taps.pause();
        Taps.shown(dir.findViewById(R.id.nav_right_tv));
        assertEquals(Activity.RESULT_OK, shadowOf(dir).getResultCode());
        assertEquals("Drafts", shadowOf(dir).getResultIntent().getStringExtra("name"));
    }
}
