package com.selrivo.youpu.app.toutiao;

import androidx.viewpager.widget.ViewPager;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The headline-news job: the channels come from the server, and a channel's page lists its news, newest first. */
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
}
