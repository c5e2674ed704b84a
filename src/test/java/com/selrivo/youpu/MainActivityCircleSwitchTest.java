package com.selrivo.youpu;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonParser;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Circle switching: on the workbench tab the user taps the title, picks a team from the circle list, and the app and the backend switch to it. */
@Config(application = YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityCircleSwitchTest {

    @Test
    public void aPickedTeamBecomesTheCurrentCircle() throws Exception {
        LoginInfo alice = ImSignedIn.as("alice", "alice123");
        int team = JsonParser.parseString(SignedIn.http("/rest/diworkGroup/create", "access_token=" + alice.getAccessToken() + "&name=AliceTeam"))
                .getAsJsonObject().getAsJsonObject("data").get("groupId").getAsInt();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        SignedIn.waitFor(() -> tabHost.getTabWidget().getTabCount() == 5 && text(tabHost.getTabWidget().getChildTabViewAt(1)).contains("工作台"));
        tabHost.getTabWidget().getChildTabViewAt(1).performClick(); // 工作台
        SignedIn.waitFor(() -> "app".equals(tabHost.getCurrentTabTag()));
        Taps.pause();
        main.getNavBar().findViewById(R.id.nav_tv).performClick();

        ExpandableListView circles = main.findViewById(R.id.expandable_lv);
        SignedIn.waitFor(() -> circles.getExpandableListAdapter() != null && circles.getExpandableListAdapter().getGroupCount() == 2);
        int at = -1;
        for (int i = 0; i < circles.getExpandableListAdapter().getGroupCount(); i++) {
            View row = circles.getExpandableListAdapter().getGroupView(i, false, null, circles);
            if (text(row).contains("AliceTeam")) {
                at = i;
            }
        }
        int flat = circles.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(at));
        circles.performItemClick(circles.getExpandableListAdapter().getGroupView(at, false, null, circles), flat, at);

        SignedIn.waitFor(() -> UserInfoManager.getInstance().getQzId() == team && "AliceTeam".equals(main.getNavBar().getTitle()));
        assertEquals(team, UserInfoManager.getInstance().getQzId());
        assertEquals("AliceTeam", main.getNavBar().getTitle());
        assertEquals(team, JsonParser.parseString(SignedIn.http("/standin/currentSpace?user=3001", null)).getAsJsonObject().get("data").getAsInt());
    }

    private static String text(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                all.append(text(((android.view.ViewGroup) row).getChildAt(i))).append(' ');
            }
        }
        return all.toString();
    }
}
