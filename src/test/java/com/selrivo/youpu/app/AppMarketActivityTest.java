package com.selrivo.youpu.app;

import android.content.Intent;
import android.widget.GridView;

import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.core.YYIMChat;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.vo.AppData;
import com.selrivo.youpu.vo.AppDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app market job: the market lists the company's apps, and an app not yet on the workbench is added from its detail. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, qualifiers = "w360dp-h1000dp")
@RunWith(RobolectricTestRunner.class)
public class AppMarketActivityTest {

    @Test
    public void listsAppsAndAddsOneToTheWorkbench() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        LoginInfo me = SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        // alice keeps only the notice board of the H5 apps on her workbench
        SignedIn.http("/rest/app/uploadAppOrder?access_token=" + me.getAccessToken(), "apply="
                + URLEncoder.encode("[{\"id\":\"h5.notice\",\"is_home\":\"1\"},{\"id\":\"h5.expense\",\"is_home\":\"0\"}]", "UTF-8"));
        AppHttpManager.getInstance().fetchAppList(); // as the main screen does at start
        SignedIn.waitFor(() -> AppDb.getInstance().getAllApps().size() >= 7);

        // the all-apps centre's footer opens the market
        AppAllCenterActivity centre = Robolectric.buildActivity(AppAllCenterActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView apps = centre.findViewById(R.id.recycler_view);
        SignedIn.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() > 2);
        apps.scrollToPosition(apps.getAdapter().getItemCount() - 1);
        SignedIn.waitFor(() -> apps.findViewById(R.id.btn_bottom) != null);
        apps.findViewById(R.id.btn_bottom).performClick();
        Intent toMarket = shadowOf(centre).getNextStartedActivity();
        assertEquals(AppMarketActivity.class.getName(), toMarket.getComponent().getClassName());
        AppMarketActivity market = Robolectric.buildActivity(AppMarketActivity.class, toMarket).setup().get();
        GridView grid = market.findViewById(R.id.app_gridview);
        List<String> titles = new ArrayList<>();
        SignedIn.waitFor(() -> { titles.clear(); for (int i = 0; i < grid.getAdapter().getCount(); i++) titles.add(((AppData) grid.getAdapter().getItem(i)).getTitle()); return titles.contains("Expense"); });
        assertTrue(titles.toString(), titles.containsAll(List.of("公告", "投票", "Notice Board", "Expense")));

        AppDate expense = new AppDate();
        expense.setId("h5.expense");
        expense.setName("Expense");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("app_data", expense)).setup().get();
        detail.findViewById(R.id.btn).performClick();
        SignedIn.waitFor(() -> "1".equals(isHome(me, "h5.expense")));
        assertEquals("1", isHome(me, "h5.expense"));
        assertEquals("1", isHome(me, "h5.notice"));
        assertEquals(detail.getString(R.string.open), ((android.widget.Button) detail.findViewById(R.id.btn)).getText().toString());
    }

    /** The app's is_home in the workbench list the server keeps for the user. */
    private static String isHome(LoginInfo me, String id) {
        String list;
        try {
            list = SignedIn.http("/rest/app/getList3?access_token=" + me.getAccessToken(), null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (JsonElement category : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("data")) {
            for (JsonElement app : category.getAsJsonObject().getAsJsonArray("app_datas")) {
                if (id.equals(app.getAsJsonObject().get("id").getAsString())) return app.getAsJsonObject().get("is_home").getAsString();
            }
        }
        return null;
    }
}
