package com.selrivo.youpu.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.library.activity.LibraryMultiSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document library: multi-select from the list's menu, a folder chosen (its box checked, copy and move
 * offered to its owner), copy, and in the target
 * chooser another folder opened and saved to; the backend holds the copy inside that folder and the
 * original where it was.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class LibraryCopyTest {

    @Test
    public void aFolderCopiedIntoAnotherIsStoredInBoth() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        String archive = null;
        for (String name : new String[] {"Reports", "Archive"}) {
            archive = GsonUtils.toObject(SignedIn.http("/esn-file/rest/mobile/doc/createDir?access_token=" + me.getAccessToken(),
                    "first_type=1&second_type=0&third_type=0&name=" + name), JsonObject.class).getAsJsonObject("data").get("fid").getAsString();
        }
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Reports") != null);

        // the menu's "multiple choose", the folder ticked, copy
        Taps.pause();
        Taps.shown(library.findViewById(R.id.nav_right_bt));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Taps.pause();
        viewShowing(menu.getContentView(), library.getString(R.string.multiple_choose)).performClick();
        Screens.click(library, "Reports");
        Taps.pause();
        ListView rows = Screens.listShowing(library, "Reports");
        assertTrue(((CheckBox) rows.getChildAt(Screens.rowShowing(rows, "Reports") - rows.getFirstVisiblePosition()).findViewById(R.id.checked)).isChecked());
        assertTrue(library.findViewById(R.id.copy).isClickable() && library.findViewById(R.id.move).isClickable()); // the owner's powers
        library.findViewById(R.id.copy).performClick();

        // the target chooser: into Archive, save
        ShadowActivity.IntentForResult choose = shadowOf(library).getNextStartedActivityForResult();
        LibraryMultiSelectActivity target = Robolectric.buildActivity(LibraryMultiSelectActivity.class, choose.intent).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(target, "Archive") != null);
        Screens.click(target, "Archive");
        SignedIn.waitFor(() -> Screens.listShowing(target, "Reports") == null);
        Taps.pause();
        target.findViewById(R.id.btn_save).performClick();
        SignedIn.waitFor(target::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(target).getResultCode());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast()); // the backend's message, as the app's toast

        String inArchive = SignedIn.http("/esn-file/rest/mobile/doc/getDocList?access_token=" + me.getAccessToken()
                + "&first_type=1&second_type=0&third_type=" + archive, null);
        assertTrue(inArchive, inArchive.contains("\"filename\":\"Reports\""));
        String atRoot = SignedIn.http("/esn-file/rest/mobile/doc/getDocList?access_token=" + me.getAccessToken()
                + "&first_type=1&second_type=0&third_type=0", null);
        assertTrue(atRoot, atRoot.contains("\"filename\":\"Reports\""));
    }

    public static View viewShowing(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
