package com.selrivo.youpu.app.schedule;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.StartUp;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Calendar and schedule views: the schedule screen lists the user's stored schedules under their day, under the month's title (2026年12月), which the collapsed header shows. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewScheduleActivityTest {

    /** Stores a schedule as its creator, with the JSON the app's create call sends; answers its id. */
    static int storeSchedule(LoginInfo creator, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/schedule/api/v1/view/schedule").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("accessToken", creator.getAccessToken());
        try (OutputStream out = c.getOutputStream()) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"code\":200"));
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("schedule").get("sid").getAsInt();
    }

    /** What the app's start-up (YSApplicationLike) sets up for its screens, as in a fresh process. */
    public static void startUp() throws Exception {
        ActivityLifecycleUtils.init(StartUp.screens());
    }

    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theListShowsTodaysStoredSchedule() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        startUp();
        long start = System.currentTimeMillis() / 1000 + 600;
        storeSchedule(alice, "{\"title\":\"Design review\",\"address\":\"Room 4\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + (start + 3600) + "\",\"invitedMemberIds\":[3002]}");

        NewScheduleActivity activity = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        SignedIn.waitFor(() -> shows(screen, "Design review"));
        assertTrue(shows(screen, "Design review"));
    }

    @Test
    public void theTitleReadsTheYearThenTheMonth() throws Exception {
        SignedIn.as("alice", "alice123");
        startUp();
        NewScheduleActivity activity = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        java.util.Calendar today = java.util.Calendar.getInstance();
        String title = today.get(java.util.Calendar.YEAR) + "年" + (today.get(java.util.Calendar.MONTH) + 1) + "月";
        assertTrue(shows(activity.getWindow().getDecorView(), title));
    }

    @Test
    public void theCollapsedMonthTitleShowsInTheHeader() throws Exception {
        SignedIn.as("alice", "alice123");
        startUp();
        NewScheduleActivity activity = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the header collapses once laid out: the title shrinks into it
        java.util.Calendar today = java.util.Calendar.getInstance();
        TextView title = textView(activity.getWindow().getDecorView(),
                today.get(java.util.Calendar.YEAR) + "年" + (today.get(java.util.Calendar.MONTH) + 1) + "月");
        Rect shown = new Rect(), header = new Rect();
        assertTrue(title.getGlobalVisibleRect(shown));
        ((View) activity.findViewById(R.id.schedule_setting).getParent()).getGlobalVisibleRect(header);
        assertTrue(shown + " in " + header, header.contains(shown));
        assertNotEquals(Color.WHITE, title.getCurrentTextColor()); // the header's ground is white
    }

    @Test
    public void theListViewsWeekRowSitsRightBelowTheHeader() throws Exception {
        SignedIn.as("alice", "alice123");
        startUp();
        NewScheduleActivity activity = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the header collapses once laid out
        ViewGroup calendar = activity.findViewById(R.id.calendarView);
        View header = (View) activity.findViewById(R.id.schedule_setting).getParent();
        int[] weekRow = new int[2], headerAt = new int[2];
        calendar.getChildAt(0).getLocationOnScreen(weekRow);
        header.getLocationOnScreen(headerAt);
        int below = weekRow[1] - (headerAt[1] + header.getHeight());
        assertTrue(below + "px between the header and the week row", below >= 0 && below < header.getHeight() / 4);
    }

    static TextView textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
