package com.selrivo.youpu.contacts.follow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.contacts.ContactsGroupMemberActivity;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.contacts.biz.SpecialFollowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Special follows: the list shows whom the server keeps as alice's special follows; cancelling one there drops it on the server. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SpecialFollowFragmentTest {

    /** What the server keeps as the user's special follows. */
    private static String follows(LoginInfo user) {
        try {
            return SignedIn.http("/rest/user/getAllEspecialFollowLists?access_token=" + user.getAccessToken(), null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listShowsFollowAndCancelDropsIt() throws Exception {
        LoginInfo alice = Screens.signIn("alice", "alice123");
        // alice followed carol (from carol's card, or the picker)
        SignedIn.http("/rest/user/batchAddExpecialFollow", "access_token=" + alice.getAccessToken() + "&esMids=3003");
        SpecialFollowManager.getInstance().init(); // as MainActivity does after login
        Screens.waitFor(() -> SpecialFollowManager.getInstance().getAllSpecialFollow() != null);

        Intent open = new Intent(); // as the contacts tab's special-follow row opens it
        open.putExtra("group_name", "Special follow");
        open.putExtra("type", 18);
        Activity screen = Screens.open(ContactsGroupMemberActivity.class, open);
        Screens.waitFor(() -> Screens.texts(screen).contains("Carol Zhang"));
        List<String> texts = Screens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Carol Zhang"));

        ListView list = Screens.listShowing(screen, "Carol Zhang");
        int row = Screens.rowShowing(list, "Carol Zhang");
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, child, row, list.getItemIdAtPosition(row));
        String cancel = screen.getString(com.selrivo.youpu.contacts.R.string.cancle_special_focus);
        Dialog options = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> Screens.listShowing(options.getWindow().getDecorView(), cancel) != null);
        Screens.click(Screens.listShowing(options.getWindow().getDecorView(), cancel), cancel);
        Screens.waitFor(() -> !follows(alice).contains("3003"));
        assertFalse(follows(alice), follows(alice).contains("3003"));
    }
}
