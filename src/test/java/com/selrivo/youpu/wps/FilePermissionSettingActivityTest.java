package com.selrivo.youpu.wps;

import android.content.Intent;
import android.widget.Switch;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.LibraryRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group file's permission settings, as the WPS document menu opens them: the screen shows what the
 * backend holds, the "all members may edit" switch is turned off and saved; the backend keeps it, and
 * the download permission it loaded is sent back unchanged.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FilePermissionSettingActivityTest {

    @Test
    public void membersMayNoLongerEditOnceTheSwitchIsSaved() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        SignedIn.http("/rest/doc/authGroup?access_token=" + me.getAccessToken(), "fid=7301&all_edit=1&all_down=1");
        // as FilePermissionSettingActivity.start does from the document's menu
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FilePermissionSettingActivity.class)
                .putExtra("gid", 501).putExtra("fid", 7301).putExtra("qz_id", me.getQzId());
        FilePermissionSettingActivity screen = Robolectric.buildActivity(FilePermissionSettingActivity.class, open).setup().get();
        Switch edit = screen.findViewById(R.id.switch_edit);
        SignedIn.waitFor(edit::isChecked);
        assertTrue("the switch shows the stored all_edit", edit.isChecked());

        Taps.pause();
        edit.performClick();
        Taps.pause();
        screen.findViewById(R.id.save_button).performClick();
        SignedIn.waitFor(() -> Integer.valueOf(0).equals(LibraryRoutes.permissionOf("7301").get("all_edit")));
        assertEquals(0, LibraryRoutes.permissionOf("7301").get("all_edit"));
        assertEquals(1, LibraryRoutes.permissionOf("7301").get("all_down"));
    }
}
