package com.selrivo.youpu.library;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The document library: a folder's "more" button on its row, delete in the options dialog, confirmed;
 * the backend no longer holds it and the company library lists only the folder left.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class LibraryDeleteTest {

    @Test
    public void aFolderDeletedFromItsRowLeavesTheStoreAndTheList() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        for (String name : new String[] {"Old minutes", "Budgets"}) {
            SignedIn.http("/esn-file/rest/mobile/doc/createDir?access_token=" + me.getAccessToken(),
                    "first_type=1&second_type=0&third_type=0&name=" + name.replace(' ', '+'));
        }
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Old minutes") != null);

        ListView list = Screens.listShowing(library, "Old minutes");
        View row = list.getChildAt(Screens.rowShowing(list, "Old minutes") - list.getFirstVisiblePosition());
        row.findViewById(R.id.icon_more_option).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        Taps.pause();
        options.findViewById(R.id.library_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Taps.pause();
        confirm.findViewById(R.id.confirm_btn).performClick();

        SignedIn.waitFor(() -> !Screens.texts(library).contains("Old minutes"));
        String stored = SignedIn.http("/esn-file/rest/mobile/doc/getDocList?access_token=" + me.getAccessToken()
                + "&first_type=1&second_type=0&third_type=0", null);
        assertFalse(stored, stored.contains("Old minutes"));
        assertFalse(Screens.texts(library).toString(), Screens.texts(library).contains("Old minutes"));
        assertTrue(Screens.texts(library).toString(), Screens.texts(library).contains("Budgets"));
    }
}
