package com.galnovex.chaoke.micromail.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.view.PullRefreshSwipeListView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.micromail.R;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Micro-mail: what alice writes to bob (handed in as the receiver) through the posting job is stored by the backend and listed in bob's box. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AddMemailActivityTest {

    @Test
    public void aMemailAliceSendsIsListedInBobsBox() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        // as YSApplicationLike's start-up
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication());
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        String bob = SignedIn.http("/rest/user/getUserInfoInQz?access_token=" + alice.getAccessToken() + "&id=3002", null);
        Intent write = new Intent(RuntimeEnvironment.getApplication(), AddMemailActivity.class).putExtra("receiver", bob);
        AddMemailActivity add = Robolectric.buildActivity(AddMemailActivity.class, write).setup().get();
        ((EditText) add.findViewById(R.id.memail_title)).setText("Budget review");
        ((EditWithAttachmentView) add.findViewById(R.id.content_with_attachment))
                .getEditText().setText("Please check the sheet before Friday.");
        Taps.pause();
        // a disabled 发送 does nothing on the phone: the receiver handed in enables it
        assertTrue(add.findViewById(R.id.nav_right_tv).isEnabled());
        Taps.shown(add.findViewById(R.id.nav_right_tv));
        String box = "/rest/message/getmessagetlistbypage?type=0&maxTime=" + Integer.MAX_VALUE + "&counts=30&access_token=";
        LoginInfo bobLogin = SignedIn.as("bob", "bob123");
        SignedIn.waitFor(() -> {
            try {
                return SignedIn.http(box + bobLogin.getAccessToken(), null).contains("Budget review");
            } catch (Exception e) {
                return false;
            }
        });

        MemailBoxActivity inbox = Robolectric.buildActivity(MemailBoxActivity.class).setup().get();
        ListView list = ((PullRefreshSwipeListView) inbox.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> find(list, "Budget review") != null);
        Memail mail = find(list, "Budget review");
        assertEquals("Budget review", mail.getTitle());
        assertEquals("3001", mail.getSend_member());
        assertTrue(mail.getContent(), mail.getContent().contains("Please check the sheet"));
    }

    @Test
    public void forwardingAMailFillsTheComposerWithIt() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication());
        String sent = SignedIn.http("/rest/message/addmessage", "access_token=" + alice.getAccessToken()
                + "&title=Budget+review&content=Please+check+the+sheet&receiveMids=3002");
        String id = new org.json.JSONObject(sent).getJSONObject("data").getString("id");
        // 转发 on the mail's page opens the composer with the mail's id
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), AddMemailActivity.class)
                .putExtra("mid", id).putExtra("model", 23);
        AddMemailActivity add = Robolectric.buildActivity(AddMemailActivity.class, forward).setup().get();
        EditText content = ((EditWithAttachmentView) add.findViewById(R.id.content_with_attachment)).getEditText();
        SignedIn.waitFor(() -> content.getText().length() > 0);

        assertEquals("Fw:Budget review", ((EditText) add.findViewById(R.id.memail_title)).getText().toString());
        assertEquals("Please check the sheet", content.getText().toString());
    }

    private static Memail find(ListView list, String title) {
        for (int i = 0; i < mails(list).getCount(); i++) {
            if (title.equals(((Memail) mails(list).getItem(i)).getTitle())) {
                return (Memail) mails(list).getItem(i);
            }
        }
        return null;
    }

    private static ListAdapter mails(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    @Test
    public void leavingAWrittenMailAsksToDropOrKeepIt() throws Exception {
        SignedIn.as("alice", "alice123");
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication());
        AddMemailActivity add = Robolectric.buildActivity(AddMemailActivity.class).setup().visible().get();
        ((EditText) add.findViewById(R.id.memail_title)).setText("Lunch");
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("不保存", ((Button) sheet.findViewById(R.id.leave)).getText().toString());
        assertEquals("保存草稿", ((Button) sheet.findViewById(R.id.save)).getText().toString());
    }

    @Test
    public void leavingByTheBarAsksAsTheBackKeyDoes() throws Exception {
        SignedIn.as("alice", "alice123");
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication());
        AddMemailActivity add = Robolectric.buildActivity(AddMemailActivity.class).setup().visible().get();
        ((EditText) add.findViewById(R.id.memail_title)).setText("Lunch");
        Taps.pause();
        Taps.shown(add.findViewById(R.id.nav_left_tv));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        assertEquals("保存草稿", ((Button) sheet.findViewById(R.id.save)).getText().toString());
    }
}
