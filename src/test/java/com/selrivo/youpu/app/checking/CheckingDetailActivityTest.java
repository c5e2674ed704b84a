package com.selrivo.youpu.app.checking;

import android.view.ViewGroup;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** carol's requested day opens its detail (考勤详情) with the request's interval and reason; the request's own page withdraws it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CheckingDetailActivityTest {

    @Test
    public void aRequestedDayShowsItsRequestWhichIsWithdrawn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        CheckingApproveActivityTest.attendanceOf("carol", "carol123");
        AbsenceCheckingListActivity absences = Robolectric.buildActivity(AbsenceCheckingListActivity.class).setup().get();
        ListView days = absences.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> days.getChildCount() > 0);
        days.performItemClick(days.getChildAt(0), 0, 0);   // today, without a request: the make-up page
        AddCheckingActivity add = Robolectric.buildActivity(AddCheckingActivity.class, shadowOf(absences).getNextStartedActivity()).setup().get();
        Taps.shown(add.findViewById(R.id.rl_addInterval));
        Taps.pause();
        LinearLayout interval = (LinearLayout) ((LinearLayout) add.findViewById(R.id.ll_inverval)).getChildAt(0);
        Taps.shown(((ViewGroup) interval.findViewById(R.id.fl_checkingType)).getChildAt(4));   // 外出
        ((EditText) interval.findViewById(R.id.et_explain)).setText("visiting a customer");
        Taps.shown(add.findViewById(R.id.tv_submit));
        SignedIn.waitFor(() -> "1".equals(((SignUser) days.getAdapter().getItem(0)).getIsRecord()));
        days.performItemClick(days.getChildAt(0), 0, 0);

        CheckingDetailActivity detail = Robolectric.buildActivity(CheckingDetailActivity.class, shadowOf(absences).getNextStartedActivity()).setup().get();
        ListView requests = detail.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> requests.getChildCount() > 0);
        assertEquals("08:30-17:00", ((TextView) requests.getChildAt(0).findViewById(R.id.tv_checking_title)).getText().toString());
        assertEquals("外出", ((TextView) requests.getChildAt(0).findViewById(R.id.tv_checking_desc)).getText().toString());
        requests.performItemClick(requests.getChildAt(0), 0, 0);
        AddCheckingDetailActivity request = Robolectric.buildActivity(AddCheckingDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> ((TextView) request.findViewById(R.id.tv_add_detail_state)).length() > 0);
        assertEquals("Alice Wang 待审批", ((TextView) request.findViewById(R.id.tv_add_detail_state)).getText().toString());
        Taps.shown(request.findViewById(R.id.btn_add_detail_delete));
        SignedIn.waitFor(() -> "0".equals(((SignUser) days.getAdapter().getItem(0)).getIsRecord()));
        assertEquals("0", ((SignUser) days.getAdapter().getItem(0)).getIsRecord());   // the list reloaded without it
    }
}
