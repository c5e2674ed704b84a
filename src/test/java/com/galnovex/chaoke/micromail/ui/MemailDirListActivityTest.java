package com.galnovex.chaoke.micromail.ui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnovex.chaoke.micromail.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.library.LibraryCopyTest;
import com.selrivo.youpu.micromail.biz.data.MemailDir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Micro-mail folders: a folder made from the folder list's plus menu is listed there. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MemailDirListActivityTest {

    @Test
    public void aNewFolderIsListed() throws Exception {
        SignedIn.as("alice", "alice123");
        MemailDirListActivity dirs = Robolectric.buildActivity(MemailDirListActivity.class).setup().get();
        Taps.pause();
        Taps.shown(dirs.findViewById(R.id.nav_right_bt));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LibraryCopyTest.viewShowing(menu.getContentView(), dirs.getString(R.string.app_memail_create_dir)).performClick();
        ShadowActivity.IntentForResult create = shadowOf(dirs).getNextStartedActivityForResult();
        MemailDirCreateActivity dir = Robolectric.buildActivity(MemailDirCreateActivity.class, create.intent).setup().get();
        ((EditText) dir.findViewById(R.id.dir_name_edit)).setText("项目资料");
        Taps.pause();
        Taps.shown(dir.findViewById(R.id.nav_right_tv));
        SignedIn.waitFor(dir::isFinishing);

        shadowOf(dirs).receiveResult(create.intent, shadowOf(dir).getResultCode(), shadowOf(dir).getResultIntent());
        ListView list = dirs.findViewById(R.id.listview);
        SignedIn.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(dir).getResultCode());
        assertEquals("项目资料", ((MemailDir) list.getAdapter().getItem(0)).getName());
    }
}
