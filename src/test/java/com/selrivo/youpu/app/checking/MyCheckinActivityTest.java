package com.selrivo.youpu.app.checking;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** carol's make-up request that her leader alice refused reads 已拒绝 in carol's 我的考勤. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MyCheckinActivityTest {

    @Test
    public void aRefusedRequestReadsRefused() throws Exception {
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
        ((EditText) interval.findViewById(R.id.et_explain)).setText("a day off");
        Taps.shown(add.findViewById(R.id.tv_submit));
        SignedIn.waitFor(add::isFinishing);

        CheckingApproveActivityTest.attendanceOf("alice", "alice123");
        CheckingApproveActivity approve = Robolectric.buildActivity(CheckingApproveActivity.class).setup().get();
        ListView people = approve.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> people.getChildCount() > people.getHeaderViewsCount());
        Taps.pause();
        Taps.shown(approve.findViewById(R.id.cb_all_select));
        Taps.pause();
        Taps.shown(approve.findViewById(R.id.btn_refuse));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Taps.pause();
        Taps.shown(confirm.findViewById(R.id.confirm_btn));
        SignedIn.waitFor(() -> people.getAdapter().getCount() == people.getHeaderViewsCount());

        CheckingApproveActivityTest.attendanceOf("carol", "carol123");
        MyCheckinActivity mine = Robolectric.buildActivity(MyCheckinActivity.class).setup().get();
        ListView rows = mine.findViewById(R.id.lv_my_checkin);
        SignedIn.waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals(day.getDate() + " 08:30-17:00  补签 已拒绝  年假", rows.getAdapter().getItem(0));
    }
}
