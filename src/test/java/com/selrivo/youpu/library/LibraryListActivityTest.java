package com.selrivo.youpu.library;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document library: it takes the title of the signed-in member's department (its organisation),
 * and from the company library's "new folder" action (its more menu), a folder is created under the company root and
 * listed when the library comes back.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class LibraryListActivityTest {

    @Test
    public void aFolderCreatedFromTheCompanyLibraryIsListed() throws Exception {
        SignedIn.as("bob", "bob123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();
        TextView title = library.findViewById(R.id.nav_tv);
        SignedIn.waitFor(() -> !"".contentEquals(title.getText()) && !library.getString(R.string.library).contentEquals(title.getText()));
        assertEquals("Sales", title.getText().toString()); // bob's department

        // the "new folder" action of the list's more menu, at the company root
        SignedIn.waitFor(() -> !library.powerList.isEmpty());
        Taps.pause();
        Taps.shown(library.findViewById(R.id.nav_right_bt));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Taps.pause();
        LibraryCopyTest.viewShowing(menu.getContentView(), library.getString(R.string.create_file)).performClick();
        ShadowActivity.IntentForResult create = shadowOf(library).getNextStartedActivityForResult();
        CreateDirActivity dir = Robolectric.buildActivity(CreateDirActivity.class, create.intent).setup().get();
        ((EditText) dir.findViewById(R.id.et_dir_name)).setText("Contracts 2026");
        Taps.reset();
        Taps.shown(dir.findViewById(R.id.nav_right_tv));
        SignedIn.waitFor(dir::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dir).getResultCode());

        // back on the library, the list shows the new folder
        shadowOf(library).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(dir).getResultIntent());
        SignedIn.waitFor(() -> Screens.texts(library).contains("Contracts 2026"));
        assertTrue(Screens.texts(library).toString(), Screens.texts(library).contains("Contracts 2026"));
    }
}
