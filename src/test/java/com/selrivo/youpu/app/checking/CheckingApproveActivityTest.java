package com.selrivo.youpu.app.checking;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A make-up attendance request (补考勤) of carol reaches her leader alice's pending approvals (under their tabs), and alice's agreement (the labelled 同意) settles it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CheckingApproveActivityTest {

    @Test
    public void aMakeUpRequestIsApprovedByTheLeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        attendanceOf("carol", "carol123");
        SignUser day = new SignUser();   // the day as CheckingDetailActivity passes it on
        day.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        day.setGap("");
        AddCheckingActivity add = Robolectric.buildActivity(AddCheckingActivity.class,
                new Intent(app, AddCheckingActivity.class).putExtra("SIGN_USER", day)).setup().get();
        add.findViewById(R.id.rl_addInterval).performClick();
        LinearLayout intervals = add.findViewById(R.id.ll_inverval);
        ((EditText) intervals.getChildAt(0).findViewById(R.id.et_explain)).setText("forgot to clock in");
        NewScheduleActivityTest.startUp();   // the tap clock
        add.findViewById(R.id.tv_submit).performClick();
        SignedIn.waitFor(add::isFinishing);
        assertEquals("提交成功，等待审批", ShadowToast.getTextOfLatestToast());

        CheckingMainActivity main = attendanceOf("alice", "alice123");
        SignedIn.waitFor(() -> main.findViewById(R.id.checking_badge).getVisibility() == android.view.View.VISIBLE);
        main.findViewById(R.id.tv_checking_center).performClick();
        CheckingCenterActivity center = Robolectric.buildActivity(CheckingCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        center.findViewById(R.id.ir_checking_check).performClick();
        CheckingApproveActivity approve = Robolectric.buildActivity(CheckingApproveActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        ListView list = approve.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        assertEquals("Carol Zhang", ((SignUser) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());

        int[] tabs = new int[2];
        int[] rows = new int[2];
        approve.findViewById(R.id.radioGroup).getLocationOnScreen(tabs);
        list.getLocationOnScreen(rows);
        assertTrue("the tabs sit above the list", tabs[1] < rows[1]);
        assertTrue("the pending tab shows selected", ((android.widget.RadioButton) approve.findViewById(R.id.rb_item1)).isChecked());
        Taps.shown(approve.findViewById(R.id.cb_all_select));
        NewScheduleActivityTest.startUp();
        Button agree = approve.findViewById(R.id.btn_agree);
        assertEquals("同意", agree.getText().toString());
        assertEquals("拒绝", ((Button) approve.findViewById(R.id.btn_refuse)).getText().toString());
        Taps.shown(agree);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> "审批成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && list.getAdapter().getCount() == list.getHeaderViewsCount());
        assertEquals("审批成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());
        Taps.shown(approve.findViewById(R.id.rb_item2));   // 已处理
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertTrue(((SignUser) list.getAdapter().getItem(list.getHeaderViewsCount())).getCheckName().endsWith("已同意"));
    }

    /** signs in and opens the attendance screen, which loads the job number the module sends as uid */
    static CheckingMainActivity attendanceOf(String user, String password) throws Exception {
        SignedIn.as(user, password);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("islogin", true).apply();
        NewScheduleActivityTest.startUp();
        CheckingMainActivity main = Robolectric.buildActivity(CheckingMainActivity.class).setup().get();
        SignedIn.waitFor(() -> main.findViewById(R.id.lv_checking_record) != null
                && ((ListView) main.findViewById(R.id.lv_checking_record)).getAdapter() != null);
        return main;
    }
}
