package com.selrivo.youpu.app.checking;

import android.app.Dialog;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.app.checking.bean.SignUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** carol's make-up request that her leader alice refused reads 已拒绝 in carol's 我的考勤. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MyCheckinActivityTest {

    @Test
    public void aRefusedRequestReadsRefused() throws Exception {
        SignUser day = CheckingApproveDetailActivityTest.carolRequestsToday("a day off");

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
