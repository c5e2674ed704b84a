package com.selrivo.youpu.app;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.adapter.AppGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The workbench job: the home app grid lists the company's apps that the backend serves, in their order. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppHomepageFragmentTest {

    @Test
    public void homeGridListsTheCompanyApps() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SignedIn.as("alice", "alice123");
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up: the header plugins' icons
        AppMainpageMoreActivity activity = Robolectric.buildActivity(AppMainpageMoreActivity.class).setup().get();
        AppHttpManager.getInstance().fetchAppList();
        RecyclerView grid = activity.findViewById(R.id.rv_drag_layout);
        List<String> names = new ArrayList<>();
        SignedIn.waitFor(() -> {
            names.clear();
            for (App app : ((AppGridAdapter) grid.getAdapter()).getApps()) names.add(app.getName());
            return names.size() >= 7;
        });
        assertEquals("[公告, 话题, 投票, 头条, 电话会议, Notice Board, Expense]", names.toString());
    }
}
