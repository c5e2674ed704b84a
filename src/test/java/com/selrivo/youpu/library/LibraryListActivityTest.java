package com.selrivo.youpu.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.library.activity.CreateDirActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document library: from the company library's "new folder" action, a folder is created in the
 * backend's store under the company root. (Reading the list back into the screen waits on the base
 * library's FileModel, which Gson refuses: it declares the field fid twice, with BaseFileModel.)
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LibraryListActivityTest {

    @Test
    public void aFolderCreatedFromTheCompanyLibraryIsStoredUnderItsRoot() throws Exception {
        SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();

        // the "new folder" action of the list's menu, at the company root
        Bundle root = new Bundle();
        root.putString("first_type", "1");
        root.putString("second_type", "0");
        root.putString("third_type", "0");
        CreateDirActivity.startCreateDirInstance(library, root, 1);
        ShadowActivity.IntentForResult create = shadowOf(library).getNextStartedActivityForResult();
        CreateDirActivity dir = Robolectric.buildActivity(CreateDirActivity.class, create.intent).setup().get();
        ((EditText) dir.findViewById(R.id.et_dir_name)).setText("Contracts 2026");
        afterAPause();
        dir.findViewById(R.id.nav_right_tv).performClick();
        SignedIn.waitFor(dir::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dir).getResultCode());

        JSONArray companyRoot = new JSONObject(SignedIn.http("/esn-file/rest/mobile/doc/getDocList?first_type=1&second_type=0&third_type=0"
                + "&access_token=" + UserInfoManager.getInstance().getAccessToken(), null)).getJSONObject("data").getJSONArray("list");
        assertEquals(1, companyRoot.length());
        assertEquals("Contracts 2026", companyRoot.getJSONObject(0).getString("filename"));
        assertEquals(true, companyRoot.getJSONObject(0).getBoolean("isDir"));
    }

    /** The app's AntiFastClickListener drops a tap within 500 ms of the last one (a static time, kept across tests). */
    private static void afterAPause() throws Exception {
        java.lang.reflect.Field last = com.galnovex.chaoke.base.esn.listener.AntiFastClickListener.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }
}
