package com.galnovex.chaoke.micromail.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.PullRefreshSwipeListView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.micromail.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A box's edit mode: alice marks a mail read and unread, quits one (listed in 已删除) and recovers it, clears 已删除; bob withdraws a sent one. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MemailBoxOperationsTest {

    @Test
    public void aliceMarksAMailReadThenUnread() throws Exception {
        LoginInfo alice = bobSendsAlice("Trip");
        MemailBoxActivity inbox = box(0);
        select(inbox, "Trip");
        tap(inbox.findViewById(R.id.sign_as_tv));
        choose(ShadowDialog.getLatestDialog(), "标为已读");
        SignedIn.waitFor(() -> !inbox.findViewById(R.id.sign_as_tv).isClickable()); // marked: the selection goes
        assertFalse(listed(alice, 1, "Trip"));

        select(inbox, "Trip");
        tap(inbox.findViewById(R.id.sign_as_tv));
        choose(ShadowDialog.getLatestDialog(), "标为未读");
        SignedIn.waitFor(() -> listed(alice, 1, "Trip"));
        assertTrue(listed(alice, 1, "Trip"));
    }

    @Test
    public void aliceQuitsAMailThenRecoversItFromDeleted() throws Exception {
        LoginInfo alice = bobSendsAlice("Memo");
        MemailBoxActivity inbox = box(0);
        select(inbox, "Memo");
        tap(inbox.findViewById(R.id.delete_always_tv)); // 退出收件
        choose(ShadowDialog.getLatestDialog(), "确定");
        SignedIn.waitFor(() -> listed(alice, 4, "Memo"));
        assertFalse(listed(alice, 0, "Memo"));

        MemailBoxActivity deleted = box(4);
        select(deleted, "Memo");
        tap(deleted.findViewById(R.id.delete_always_tv)); // 恢复
        SignedIn.waitFor(() -> listed(alice, 0, "Memo"));
        assertTrue(listed(alice, 0, "Memo"));
        assertFalse(listed(alice, 4, "Memo"));
    }

    @Test
    public void aliceClearsDeletedForGood() throws Exception {
        LoginInfo bob = SignedIn.as("bob", "bob123");
        String sent = SignedIn.http("/rest/message/addmessage", "access_token=" + bob.getAccessToken() + "&title=Old&content=Hi&receiveMids=3001");
        LoginInfo alice = SignedIn.as("alice", "alice123");
        SignedIn.http("/rest/message/deletemessage", "access_token=" + alice.getAccessToken()
                + "&ids=" + new org.json.JSONObject(sent).getJSONObject("data").getString("id"));
        MemailBoxActivity deleted = box(4);
        select(deleted, "Old");
        tap(deleted.findViewById(R.id.tv_clear)); // 清空
        choose(ShadowDialog.getLatestDialog(), "确定");
        SignedIn.waitFor(() -> !listed(alice, 4, "Old"));
        assertFalse(listed(alice, 4, "Old"));
        assertFalse(listed(alice, 0, "Old"));
    }

    @Test
    public void bobWithdrawsASentMail() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        LoginInfo bob = SignedIn.as("bob", "bob123");
        SignedIn.http("/rest/message/addmessage", "access_token=" + bob.getAccessToken() + "&title=Lunch&content=Noon&receiveMids=3001");
        MemailBoxActivity sent = box(2);
        select(sent, "Lunch");
        tap(sent.findViewById(R.id.delete_always_tv)); // 撤回
        choose(ShadowDialog.getLatestDialog(), "确定");
        SignedIn.waitFor(() -> !listed(alice, 0, "Lunch"));
        assertFalse(listed(alice, 0, "Lunch"));
        assertFalse(listed(bob, 2, "Lunch"));
    }

    /** Taps the shown view a moment after the last tap (the page's listeners take one tap a second). */
    private static void tap(View view) {
        Taps.pause();
        Taps.shown(view);
    }

    /** bob sends alice a mail with the title; alice is signed in. */
    private static LoginInfo bobSendsAlice(String title) throws Exception {
        LoginInfo bob = SignedIn.as("bob", "bob123");
        SignedIn.http("/rest/message/addmessage", "access_token=" + bob.getAccessToken() + "&title=" + title + "&content=Hi&receiveMids=3001");
        return SignedIn.as("alice", "alice123");
    }

    private static MemailBoxActivity box(int type) {
        // as at the app's start
        com.galnovex.sns.im.core.YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MemailBoxActivity.class).putExtra("MB_TYPE", type);
        return Robolectric.buildActivity(MemailBoxActivity.class, open).setup().get();
    }

    /** In the box's edit mode, taps the row of the mail with the title. */
    private static void select(MemailBoxActivity page, String title) throws InterruptedException {
        ListView list = ((PullRefreshSwipeListView) page.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> row(list, title) >= 0);
        View edit = page.findViewById(R.id.memail_edit);
        if (edit != null && edit.isShown()) { // not yet in the edit mode (its search header goes then)
            tap(edit);
        }
        int row = row(list, title);
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        assertTrue(title + " is not shown", shown != null && shown.isShown());
        list.performItemClick(shown, row, list.getItemIdAtPosition(row));
        View bar = page.findViewById(R.id.memail_ope);
        SignedIn.waitFor(() -> bar.getHeight() > 0); // the edit mode's bar is laid out
    }

    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Memail && title.equals(((Memail) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the dialog's row or button with the text. */
    private static void choose(Dialog dialog, String text) throws InterruptedException {
        SignedIn.waitFor(() -> find(dialog.getWindow().getDecorView(), text) != null); // its rows are laid out
        View view = find(dialog.getWindow().getDecorView(), text);
        assertTrue(text + " is not in the dialog", view != null);
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int at = list.getPositionForView(view);
            list.performItemClick(view, at, list.getItemIdAtPosition(at));
        } else {
            tap(view);
        }
    }

    /** The shown view with the text, or the list row that holds it. */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return v instanceof ListView ? ((ViewGroup) v).getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    /** Whether the stand-in lists the mail with the title in the user's box. */
    private static boolean listed(LoginInfo user, int box, String title) {
        try {
            return SignedIn.http("/rest/message/getmessagetlistbypage?type=" + box + "&maxTime=" + Integer.MAX_VALUE
                    + "&counts=30&access_token=" + user.getAccessToken(), null).contains("\"title\":\"" + title + "\"");
        } catch (Exception e) {
            return false;
        }
    }
}
