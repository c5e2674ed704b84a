package com.selrivo.youpu.app;

import android.view.View;
import android.widget.Adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.view.HorizontalListView;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.R;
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

/** The plugin sync job: the workbench's plugins come from the server, are kept on the device and shown in the home page's header. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppPluginSyncTest {

    @Test
    public void pluginsAreSyncedAndShown() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up: the plugins' icons
        AppMainpageMoreActivity activity = Robolectric.buildActivity(AppMainpageMoreActivity.class).setup().get(); // its resume syncs the plugins
        AppHttpManager.getInstance().fetchAppList();
        SignedIn.waitFor(() -> AppPluginDb.getInstance().getHomeShowPluginsFromLocal().size() == 2);
        List<String> stored = new ArrayList<>();
        for (AppPlugin plugin : AppPluginDb.getInstance().getHomeShowPluginsFromLocal()) stored.add(plugin.getName());
        assertEquals("[公告速览, Expense进度]", stored.toString());

        RecyclerView grid = activity.findViewById(R.id.rv_drag_layout);
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            HorizontalListView header = find(grid);
            if (header == null || header.getVisibility() != View.VISIBLE || header.getAdapter() == null) return false;
            Adapter adapter = header.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) shown.add(((AppPlugin) adapter.getItem(i)).getName());
            return shown.size() == 2;
        });
        assertEquals("[公告速览, Expense进度]", shown.toString());
    }

    private static HorizontalListView find(View v) {
        if (v instanceof HorizontalListView) return (HorizontalListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                HorizontalListView found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
