package com.galnovex.chaoke.base.esn.jobs;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;
import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.standin.StandIns;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The schedule reply job: a reply written from a schedule's detail screen is posted by PostScheduleReplyJob in the job queue and stored under the schedule. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PostScheduleReplyJobTest {

    /** Stores a schedule as its creator, as the app's create call does; answers its id. */
    private static int schedule(LoginInfo creator, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/schedule/api/v1/view/schedule").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("accessToken", creator.getAccessToken());
        try (OutputStream out = c.getOutputStream()) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONObject("schedule").getInt("sid");
    }

    @Test
    public void replyFromTheDetailScreenIsPostedInTheBackground() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication()); // as the app's start-up
        long start = System.currentTimeMillis() / 1000 + 600;
        int sid = schedule(alice, "{\"title\":\"Retro\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + (start + 3600) + "\",\"invitedMemberIds\":[3002]}");

        NewScheduleDetailActivity detail = Robolectric.buildActivity(NewScheduleDetailActivity.class,
                new Intent().putExtra("schedule_id", sid).putExtra("curr_member_id", 3001)).setup().get();
        SignedIn.waitFor(() -> ((android.widget.TextView) detail.findViewById(R.id.schedule_title)).getText().length() > 0);
        Taps.pause();
        detail.findViewById(R.id.tv_reply).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        FeedOperateActivity compose = Robolectric.buildActivity(FeedOperateActivity.class, write).setup().get();
        ((EditWithAttachmentView) compose.findViewById(R.id.content_with_attachment)).getEditText().setText("Bring the numbers");
        Taps.pause();
        compose.findViewById(R.id.nav_right_tv).performClick();

        String list = "/schedule/api/v1/comment/" + sid + "/list?access_token=" + alice.getAccessToken();
        JSONArray[] comments = new JSONArray[1];
        SignedIn.waitFor(() -> {
            try {
                comments[0] = new JSONObject(SignedIn.http(list, null)).getJSONObject("data").getJSONArray("commentList");
            } catch (Exception e) { throw new RuntimeException(e); }
            return comments[0].length() > 0;
        });
        assertEquals(1, comments[0].length());
        assertEquals("Bring the numbers", comments[0].getJSONObject(0).getString("content"));
        assertEquals("3001", comments[0].getJSONObject(0).getString("memberId"));
    }
}
