package com.galnovex.chaoke.base.esn.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.announce.AnnounceList2Activity;
import com.selrivo.youpu.vo.AppDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app licence check stays in force: a licensed app opened from the workbench is refused and closes. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppBizAuthenticationManagerTest {

    @Test
    public void unlicensedAppScreenIsRefused() throws Exception {
        SignedIn.as("alice", "alice123");
        Activity workbench = Robolectric.buildActivity(Activity.class).setup().get();
        AppDate announcements = GsonUtils.toObject("{\"id\":\"85\",\"diworkILicenseValidate\":1}", AppDate.class);
        announcements.openApp(workbench, null);
        Intent opened = shadowOf(workbench).getNextStartedActivity();
        assertEquals("85", opened.getStringExtra(MFragmentActivity.EXTRA_DIWORK_LICENSE_VALIDATE_APPID));

        AnnounceList2Activity app = Robolectric.buildActivity(AnnounceList2Activity.class, opened).setup().get();
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("贵公司未购买该应用，请联系管理员", ((TextView) refused.findViewById(R.id.message)).getText().toString());
        assertFalse(app.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a user reads it first
        refused.findViewById(R.id.confirm_btn).performClick();
        assertTrue(app.isFinishing());
    }
}
