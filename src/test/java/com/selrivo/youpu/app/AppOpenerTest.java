package com.selrivo.youpu.app;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.adapter.AppGridAdapter;
import com.selrivo.youpu.app.announce.AnnounceList2Activity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.library.LibraryListActivity;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.vo.AppDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The open-an-app job: a tap on a workbench tile opens the built-in screen of a native app, or the page of an H5 app. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppOpenerTest {

    @Test
    public void tilesOpenTheirApps() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SignedIn.as("alice", "alice123");
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up: the header plugins' icons
        AppMainpageMoreActivity activity = Robolectric.buildActivity(AppMainpageMoreActivity.class).setup().get();
        AppHttpManager.getInstance().fetchAppList();
        RecyclerView grid = activity.findViewById(R.id.rv_drag_layout);
        SignedIn.waitFor(() -> ((AppGridAdapter) grid.getAdapter()).getApps().size() >= 7);

        tile(grid, "公告").performClick();
        SignedIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnounceList2Activity.class.getName(), opened.getComponent().getClassName());

        Thread.sleep(600); // taps closer than 500 ms open nothing
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        tile(grid, "Expense").performClick();
        SignedIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(StandIns.baseUrl() + "/standin/workbench/h5.expense/index.html", opened.getStringExtra("url"));
    }

    @Test
    public void whitePaperAppWithoutParamsOpens() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SignedIn.as("alice", "alice123");
        com.galnovex.chaoke.base.esn.util.ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        AppMainpageMoreActivity activity = Robolectric.buildActivity(AppMainpageMoreActivity.class).setup().get();
        AppDate whitePaper = new AppDate();
        whitePaper.setId("23222");
        whitePaper.setName("White paper");
        whitePaper.setUrl(StandIns.baseUrl() + "/standin/whitepaper");

        whitePaper.openApp(activity, null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LibraryListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(whitePaper.getUrl(), opened.getStringExtra("White_paper_info"));
    }

    private static View tile(RecyclerView grid, String name) throws InterruptedException {
        View[] found = new View[1];
        SignedIn.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                android.widget.TextView label = grid.getChildAt(i).findViewById(R.id.app_name);
                if (label != null && name.contentEquals(label.getText())) found[0] = grid.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
