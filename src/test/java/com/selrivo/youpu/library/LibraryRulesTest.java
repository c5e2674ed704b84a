package com.selrivo.youpu.library;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.library.activity.LibraryMultiSelectActivity;
import com.selrivo.youpu.library.activity.LibraryShareActivity;
import com.selrivo.youpu.standin.LibraryRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the library's move and share rest on: what the screens refuse before asking the backend. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    private LoginInfo me;
    private String fid;
    private String name;

    @Before
    public void aFolderAtTheCompanyRoot() throws Exception {
        me = SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        name = "Letters" + System.nanoTime(); // the stand-in's store lives as long as the JVM
        fid = GsonUtils.toObject(SignedIn.http("/esn-file/rest/mobile/doc/createDir?access_token=" + me.getAccessToken(),
                "first_type=1&second_type=0&third_type=0&name=" + name), JsonObject.class).getAsJsonObject("data").get("fid").getAsString();
    }

    @Test
    public void movingIntoTheFolderItCameFromIsRefused() throws Exception {
        // as LibraryListActivity asks for a move target of its selection at the company root
        Intent move = new Intent(RuntimeEnvironment.getApplication(), LibraryMultiSelectActivity.class)
                .putExtra("copy_move", 1).putExtra("from_id", "1,0,0").putExtra("ids", fid)
                .putExtra("size", 1).putExtra("plug_type", 2);
        LibraryMultiSelectActivity target = Robolectric.buildActivity(LibraryMultiSelectActivity.class, move).setup().get();
        Taps.pause();
        target.findViewById(R.id.btn_save).performClick();

        assertTrue(target.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(target).getResultCode());
        assertEquals(target.getString(R.string.doc_choosen_file_has_exist), ShadowToast.getTextOfLatestToast());
        String atRoot = SignedIn.http("/esn-file/rest/mobile/doc/getDocList?access_token=" + me.getAccessToken()
                + "&first_type=1&second_type=0&third_type=0", null);
        assertTrue(atRoot, atRoot.contains("\"filename\":\"" + name + "\""));
    }

    @Test
    public void sharingWithNoOneChosenIsRefused() throws Exception {
        Intent share = new Intent(RuntimeEnvironment.getApplication(), LibraryShareActivity.class)
                .putExtra("fid", fid).putExtra("first_type", 1).putExtra("isDir", true);
        LibraryShareActivity screen = Robolectric.buildActivity(LibraryShareActivity.class, share).setup().get();
        Taps.pause();
        Taps.shown(screen.findViewById(R.id.nav_right_tv));

        assertEquals(screen.getString(R.string.library_share_choose_sharer), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(LibraryRoutes.shares().isEmpty());
    }
}
