package com.galnovex.chaoke.micromail.ui;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.task.avatar.MultiAvatarNewTask;
import com.galnovex.chaoke.base.esn.view.PullRefreshSwipeListView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.micromail.R;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Mail boxes as the app numbers them: bob's 已发送 (2) lists what he sent, his 未读邮件 (1) only unread mail to him; a sent row shows its receivers. */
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

    @Test
    public void aSentRowShowsItsReceiversAvatars() throws Exception {
        LoginInfo bob = SignedIn.as("bob", "bob123");
        com.galnovex.sns.im.core.YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        SignedIn.http("/rest/message/addmessage", "access_token=" + bob.getAccessToken() + "&title=Lunch&content=Hi&receiveMids=3001,3003");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MemailBoxActivity.class).putExtra("MB_TYPE", 2);
        MemailBoxActivity page = Robolectric.buildActivity(MemailBoxActivity.class, open).setup().get();
        ListView list = ((PullRefreshSwipeListView) page.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> mails(list).getCount() > 0 && list.getChildCount() > list.getHeaderViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // the row's avatar is the group of the receivers, not the sender's own, drawn in place of the placeholder
        ImageView avatar = row.findViewById(R.id.avatar);
        Object task = avatar.getTag(com.galnovex.chaoke.base.esn.R.id.base_avatar_muc);
        assertTrue(task instanceof MultiAvatarNewTask);
        SignedIn.waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        assertTrue(avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        Field group = MultiAvatarNewTask.class.getDeclaredField("iGroupUser");
        group.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (IUser user : ((IGroupUser) group.get(task)).getUsers()) {
            names.add(user.getName());
        }
        assertEquals(List.of("Alice Wang", "Carol Zhang"), names);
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
