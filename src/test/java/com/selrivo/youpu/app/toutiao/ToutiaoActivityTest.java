package com.selrivo.youpu.app.toutiao;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.feed.FeedOperateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The headline-news job: the channels come from the server, and a channel's page lists its news, newest first; a row's menu shares one to the feed stream. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ToutiaoActivityTest {

    @Test
    public void channelListsItsNews() throws Exception {
        SignedIn.as("alice", "alice123");
        ToutiaoActivity news = Robolectric.buildActivity(ToutiaoActivity.class).setup().get();
        SignedIn.waitFor(() -> Screens.texts(news).contains("公司动态"));
        ViewPager pager = news.findViewById(R.id.vp_news_menu);
        pager.setCurrentItem(1);
        SignedIn.waitFor(() -> Screens.texts(news).contains("年度优秀员工名单"));
        List<String> texts = Screens.texts(Screens.listShowing(news, "年度优秀员工名单"));
        assertTrue(texts.toString(), texts.indexOf("年度优秀员工名单") >= 0 && texts.indexOf("年度优秀员工名单") < texts.indexOf("新办公楼启用"));
        assertTrue(texts.toString(), !texts.contains("协同办公市场报告"));
    }

    @Test
    public void aRowsMenuSharesTheHeadlineToTheStream() throws Exception {
        LoginInfo bob = SignedIn.as("bob", "bob123");
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        ToutiaoActivity news = Robolectric.buildActivity(ToutiaoActivity.class).setup().visible().get();
        SignedIn.waitFor(() -> Screens.texts(news).contains("公司动态"));
        ((ViewPager) news.findViewById(R.id.vp_news_menu)).setCurrentItem(1);
        SignedIn.waitFor(() -> Screens.listShowing(news, "新办公楼启用") != null);
        ListView rows = Screens.listShowing(news, "新办公楼启用");
        Taps.pause();
        Taps.shown(rows.getChildAt(Screens.rowShowing(rows, "新办公楼启用") - rows.getFirstVisiblePosition()).findViewById(R.id.iv_more_operate));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView shares = menu.findViewById(R.id.tv_share);
        SignedIn.waitFor(() -> "0".equals(shares.getText().toString()));
        assertEquals("0", shares.getText().toString()); // the item's share count

        Taps.pause();
        Taps.shown(menu.findViewById(R.id.lt_share));
        FeedOperateActivity compose = Robolectric.buildActivity(FeedOperateActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
        ((EditWithAttachmentView) compose.findViewById(R.id.content_with_attachment)).getEditText().setText("Worth a visit");
        Taps.pause();
        Taps.shown(compose.findViewById(R.id.nav_right_tv));
        String stream = "/rest/aggregation/getFeedListInQZ24?access_token=" + bob.getAccessToken();
        SignedIn.waitFor(() -> http(stream).contains("Worth a visit"));
        assertTrue(http(stream), http(stream).contains("\"headLineTitle\":\"新办公楼启用\""));
    }

    private static String http(String path) {
        try {
            return SignedIn.http(path, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
