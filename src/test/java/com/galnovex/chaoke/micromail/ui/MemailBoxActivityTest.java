package com.galnovex.chaoke.micromail.ui;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.view.PullRefreshSwipeListView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.micromail.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Mail boxes as the app numbers them: bob's 已发送 (2) lists what he sent, his 未读邮件 (1) only unread mail to him. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MemailBoxActivityTest {

    @Test
    public void sentAndUnreadBoxesListTheirOwnMail() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        // as at the app's start
        com.galnovex.sns.im.core.YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        SignedIn.http("/rest/message/addmessage", "access_token=" + alice.getAccessToken() + "&title=To+Bob&content=Hi&receiveMids=3002");
        LoginInfo bob = SignedIn.as("bob", "bob123");
        SignedIn.http("/rest/message/addmessage", "access_token=" + bob.getAccessToken() + "&title=To+Alice&content=Hi&receiveMids=3001");

        assertEquals(List.of("To Alice"), titles(2));
        assertEquals(List.of("To Bob"), titles(1));
    }

    private static List<String> titles(int box) throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MemailBoxActivity.class).putExtra("MB_TYPE", box);
        MemailBoxActivity page = Robolectric.buildActivity(MemailBoxActivity.class, open).setup().get();
        ListView list = ((PullRefreshSwipeListView) page.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> mails(list).getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mails(list).getCount(); i++) {
            titles.add(((Memail) mails(list).getItem(i)).getTitle());
        }
        return titles;
    }

    private static ListAdapter mails(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }
}
