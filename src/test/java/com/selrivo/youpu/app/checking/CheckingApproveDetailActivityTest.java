package com.selrivo.youpu.app.checking;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.checking.bean.SignUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** alice opens carol's pending request (its intervals with their reason: 年假, the tag carol's page shows selected as it opens), then the interval's own page, whose 同意 moves it to 已处理. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CheckingApproveDetailActivityTest {

    @Test
    public void theLeaderAgreesInTheRequestsDetail() throws Exception {
        SignUser day = carolRequestsToday("visiting a customer");

        CheckingApproveActivityTest.attendanceOf("alice", "alice123");
        CheckingApproveActivity approve = Robolectric.buildActivity(CheckingApproveActivity.class).setup().get();
        ListView people = approve.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> people.getChildCount() > people.getHeaderViewsCount());
        people.performItemClick(people.getChildAt(1), 1, 1);
        CheckingApproveDetailActivity pending = Robolectric.buildActivity(CheckingApproveDetailActivity.class, shadowOf(approve).getNextStartedActivity()).setup().get();
        ListView intervals = pending.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> intervals.getChildCount() > 0);
        assertEquals(day.getDate() + "  08:30-17:00", ((TextView) intervals.getChildAt(0).findViewById(R.id.tv_checking_title)).getText().toString());
        assertEquals("年假", ((TextView) intervals.getChildAt(0).findViewById(R.id.tv_checking_desc)).getText().toString());
        assertEquals("visiting a customer", ((TextView) intervals.getChildAt(0).findViewById(R.id.tv_checking_extra)).getText().toString());

        intervals.performItemClick(intervals.getChildAt(0), 0, 0);
        AddCheckingDetailActivity request = Robolectric.buildActivity(AddCheckingDetailActivity.class, shadowOf(pending).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> ((TextView) request.findViewById(R.id.tv_add_detail_state)).length() > 0);
        Taps.shown(request.findViewById(R.id.btn_add_detail_agree));
        SignedIn.waitFor(request::isFinishing);
        Taps.pause();
        Taps.shown(approve.findViewById(R.id.rb_item2));   // 已处理
        SignedIn.waitFor(() -> people.getAdapter().getCount() > people.getHeaderViewsCount());
        assertTrue(((SignUser) people.getAdapter().getItem(people.getHeaderViewsCount())).getCheckName().endsWith("已同意"));
    }

    /** carol, signed in to attendance, asks to make up today with one interval (its default tag, the reason given). */
    static SignUser carolRequestsToday(String reason) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        CheckingApproveActivityTest.attendanceOf("carol", "carol123");
        SignUser day = new SignUser();
        day.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        day.setGap("");
        AddCheckingActivity add = Robolectric.buildActivity(AddCheckingActivity.class,
                new Intent(app, AddCheckingActivity.class).putExtra("SIGN_USER", day)).setup().get();
        Taps.shown(add.findViewById(R.id.rl_addInterval));
        Taps.pause();
        LinearLayout interval = (LinearLayout) ((LinearLayout) add.findViewById(R.id.ll_inverval)).getChildAt(0);
        ((EditText) interval.findViewById(R.id.et_explain)).setText(reason);
        Taps.shown(add.findViewById(R.id.tv_submit));
        SignedIn.waitFor(add::isFinishing);
        return day;
    }
}
