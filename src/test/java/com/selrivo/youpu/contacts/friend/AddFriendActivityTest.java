package com.selrivo.youpu.contacts.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.entity.YYRoster;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Friends: alice finds bob by his e-mail, sends him a friend request from the verify screen, and the IM server keeps him in her roster. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    @Test
    public void requestByEmailMakesFriend() throws Exception {
        LoginInfo alice = Screens.signIn("alice", "alice123");
        com.selrivo.youpu.StartUp.imLogin(alice);
        Activity add = Screens.open(AddFriendActivity.class, new Intent());
        Screens.tap(add.findViewById(R.id.add_contact_friend));
        Activity query = Screens.follow(add);

        EditText box = query.findViewById(R.id.et_search);
        box.setText("bob@example.com");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> Screens.texts(query).contains("Bob Li"));
        PullRefreshIndexableListView found = query.findViewById(R.id.list);
        found.getRefreshableView().getChildAt(found.getRefreshableView().getHeaderViewsCount()) // below the pull header
                .findViewById(R.id.btn_invite).performClick();
        Activity verify = Screens.follow(query);
        Screens.tap(verify.findViewById(R.id.btn_send_friend));
        Screens.waitFor(verify::isFinishing);
        assertTrue(verify.isFinishing());


        // the IM server keeps bob in alice's roster, as the app's roster sync reads it back
        List<YYRoster> roster = YYIMProviderHandler.getInstance().getRosterProvider().getRosterItems();
        assertEquals(1, roster.size());
        assertTrue(roster.get(0).getRosterId(), roster.get(0).getRosterId().startsWith("3002"));
        assertEquals("Bob Li", roster.get(0).getName());
    }
}
