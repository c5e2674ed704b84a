package com.selrivo.youpu.feed.type;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.mobeta.android.dslv.DragSortListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.feed.FeedSignedIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feed categories' sort mode: the categories show in the drag-sort list, the second dragged above the first is stored first. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TypeSortTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void aDraggedCategoryComesFirst() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        for (String title : new String[] {"News", "Sales"}) {
            SignedIn.http("/rest/addtype", "access_token=" + me.getAccessToken() + "&title=" + title);
        }
        TypeActivity types = Robolectric.buildActivity(TypeActivity.class).setup().visible().get();
        DragSortListView rows = types.findViewById(R.id.drag_sort_lv);
        SignedIn.waitFor(() -> rows.getAdapter().getCount() == 2);
        Taps.pause();
        Taps.shown(types.findViewById(R.id.nav_right_bt)); // sort
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        View second = rows.getChildAt(1);
        assertTrue(rows.isShown() && first.getHeight() > 0);
        float x = first.getWidth() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, x, second.getTop() + second.getHeight() / 2f); // a long press on Sales
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(rows, MotionEvent.ACTION_MOVE, x, first.getTop() + first.getHeight() / 2f);
        touch(rows, MotionEvent.ACTION_UP, x, first.getTop() + first.getHeight() / 2f);

        Taps.pause();
        Taps.shown(types.findViewById(R.id.nav_right_tv)); // done
        SignedIn.waitFor(() -> stored(me).equals(List.of("Sales", "News")));
        assertEquals(List.of("Sales", "News"), stored(me));
    }

    private static List<String> stored(LoginInfo me) {
        try {
            JSONArray types = new JSONObject(SignedIn.http("/rest/typelist?access_token=" + me.getAccessToken(), null)).getJSONArray("data");
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) titles.add(types.getJSONObject(i).getString("title"));
            return titles;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
