package com.selrivo.youpu.user.qzorder;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mobeta.android.dslv.DragSortListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.user.MeSignedIn;
import com.selrivo.youpu.user.UserQzActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The circle order job: the user drags a team above the company on the order page; the backend keeps the new order. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class QzAllOrderFragmentTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void aDraggedTeamComesFirst() throws Exception {
        LoginInfo alice = MeSignedIn.as("alice", "alice123");
        SignedIn.http("/rest/diworkGroup/create", "access_token=" + alice.getAccessToken() + "&name=AliceTeam");
        UserQzActivity circles = Robolectric.buildActivity(UserQzActivity.class).setup().visible().get();
        SignedIn.waitFor(() -> {
            ExpandableListView list = circles.findViewById(R.id.expandable_lv);
            return list != null && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2;
        });
        Taps.pause();
        Taps.shown(circles.getNavBar().getRightTv()); // 排序
        SignedIn.waitFor(() -> circles.findViewById(R.id.drag_sort_lv) != null
                && ((DragSortListView) circles.findViewById(R.id.drag_sort_lv)).getChildCount() == 2);
        DragSortListView rows = circles.findViewById(R.id.drag_sort_lv);
        View company = rows.getChildAt(0);
        View team = rows.getChildAt(1);
        float x = company.getWidth() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, x, team.getTop() + team.getHeight() / 2f); // a long press on the team
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(rows, MotionEvent.ACTION_MOVE, x, company.getTop() + company.getHeight() / 2f);
        touch(rows, MotionEvent.ACTION_UP, x, company.getTop() + company.getHeight() / 2f);

        Taps.pause();
        Taps.shown(circles.getNavBar().getRightTv()); // 完成
        SignedIn.waitFor(() -> {
            try {
                return "AliceTeam".equals(spaces(alice).get(0).getAsJsonObject().get("qzName").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("AliceTeam", spaces(alice).get(0).getAsJsonObject().get("qzName").getAsString());
        assertEquals("Galnovex Demo Co.", spaces(alice).get(1).getAsJsonObject().get("qzName").getAsString());
    }

    private static JsonArray spaces(LoginInfo who) throws Exception {
        return JsonParser.parseString(SignedIn.http("/rest/qz/getQzList?access_token=" + who.getAccessToken(), null)).getAsJsonObject().getAsJsonArray("data");
    }
}
