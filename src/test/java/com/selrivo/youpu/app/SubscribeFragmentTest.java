package com.selrivo.youpu.app;

import android.widget.GridView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.toutiao.ToutiaoActivity;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The channel subscription job: a channel removed in the channel editor is saved as unsubscribed. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {

    @Test
    public void removedChannelIsUnsubscribed() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ToutiaoActivity news = Robolectric.buildActivity(ToutiaoActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.texts(news).contains("公司动态"));

        Taps.pause();
        news.findViewById(R.id.iv_edit_news_category_1).performClick(); // the channel editor
        SignedIn.waitFor(() -> news.getSupportFragmentManager().findFragmentByTag("CONTENT") != null);
        SubscribeFragment editor = (SubscribeFragment) news.getSupportFragmentManager().findFragmentByTag("CONTENT");
        GridView mine = editor.getView().findViewById(R.id.userGridView);
        SignedIn.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 3 && mine.getChildCount() == 3);
        Taps.pause();
        editor.getView().findViewById(R.id.edit_my_category).performClick(); // sort / remove
        mine.performItemClick(mine.getChildAt(1), 1, 1); // 公司动态
        SignedIn.waitFor(() -> mine.getAdapter().getCount() == 2);
        Taps.pause();
        editor.getView().findViewById(R.id.edit_my_category).performClick(); // done: the choice is saved

        String[] subscribed = new String[1];
        SignedIn.waitFor(() -> { try { return !(subscribed[0] = SignedIn.http("/rest/toutiao/getsubclasses?access_token=" + me.getAccessToken(), null)).contains("公司动态"); } catch (Exception e) { return false; } });
        assertTrue(subscribed[0], subscribed[0].contains("行业资讯") && !subscribed[0].contains("公司动态"));
        String others = SignedIn.http("/rest/toutiao/getunsubclasses?access_token=" + me.getAccessToken(), null);
        assertTrue(others, others.contains("公司动态"));
        GridView other = editor.getView().findViewById(R.id.otherGridView);
        SignedIn.waitFor(() -> other.getAdapter() != null && other.getAdapter().getCount() == 1);
        assertEquals(1, other.getAdapter().getCount());
    }
}
