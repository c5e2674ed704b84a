package com.selrivo.youpu.library;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.library.activity.LibraryShareActivity;
import com.selrivo.youpu.standin.LibraryRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document library: a folder's "more" button, share, a colleague chosen in the contact picker and
 * a 30-day validity; the backend keeps the share for that colleague until then.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class LibraryShareTest {

    @Test
    public void aFolderSharedWithAColleagueForThirtyDaysIsStored() throws Exception {
        LoginInfo me = Screens.signIn("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        SignedIn.http("/esn-file/rest/mobile/doc/createDir?access_token=" + me.getAccessToken(),
                "first_type=1&second_type=0&third_type=0&name=Plans");
        LibraryListActivity library = Robolectric.buildActivity(LibraryListActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Plans") != null);

        ListView list = Screens.listShowing(library, "Plans");
        View row = list.getChildAt(Screens.rowShowing(list, "Plans") - list.getFirstVisiblePosition());
        row.findViewById(R.id.icon_more_option).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        Taps.pause();
        options.findViewById(R.id.library_share).performClick();
        Intent open = shadowOf(library).getNextStartedActivity();
        LibraryShareActivity share = Robolectric.buildActivity(LibraryShareActivity.class, open).setup().get();

        // the add cell opens the contact picker, which hands Bob back as the contacts screens do
        GridView users = share.findViewById(R.id.gv_users);
        users.performItemClick(users.getChildAt(0), 0, 0);
        Intent picker = shadowOf(share).getNextStartedActivity();
        SelectBean.UserBean bob = new SelectBean.UserBean();
        bob.setId("3002");
        bob.setName("Bob Li");
        ContactSelectManager.getInstance().dispatchData(bob, picker.getStringExtra("extra_selector_id"), false);
        SignedIn.waitFor(() -> Screens.texts(share).contains("Bob Li"));
        assertTrue(Screens.texts(share).toString(), Screens.texts(share).contains("Bob Li"));

        Taps.pause();
        share.findViewById(R.id.ll_time).performClick();
        Dialog validity = ShadowDialog.getLatestDialog();
        Taps.pause();
        validity.findViewById(R.id.library_time_30).performClick();
        Taps.pause();
        Taps.shown(share.findViewById(R.id.nav_right_tv));
        SignedIn.waitFor(share::isFinishing);

        List<Map<String, Object>> shares = LibraryRoutes.shares();
        assertEquals(1, shares.size());
        assertEquals(List.of("3002"), shares.get(0).get("members"));
        long days = ((Long) shares.get(0).get("end_time") - System.currentTimeMillis() / 1000) / 86400;
        assertTrue("days " + days, days >= 29 && days <= 30);
        assertTrue(share.isFinishing());
    }
}
