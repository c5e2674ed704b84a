package com.selrivo.youpu.app.checking;

import android.widget.EditText;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** carol's batch make-up (补考勤 of the missed-days list, two days ticked) lands on both days: the list under it reloads carrying it on each, and her leader alice's pending rows read each day with its missed range. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BatchAddCheckinActivityTest {

    @Test
    public void aBatchMakeUpLandsOnEachTickedDay() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        CheckingApproveActivityTest.attendanceOf("carol", "carol123");
        AbsenceCheckingListActivity absences = Robolectric.buildActivity(AbsenceCheckingListActivity.class).setup().get();
        ListView days = absences.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> days.getChildCount() > 0);
        int ticked = Math.min(2, days.getChildCount());   // on the period's first day (the 26th) it has one day
        Taps.pause();
        Taps.shown(absences.findViewById(R.id.tv_addCheckin));
        AddCheckinListActivity pick = Robolectric.buildActivity(AddCheckinListActivity.class, shadowOf(absences).getNextStartedActivity()).setup().get();
        ListView rows = pick.findViewById(R.id.ll_list);
        SignedIn.waitFor(() -> rows.getChildCount() >= ticked);
        for (int i = 0; i < ticked; i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
        }
        Taps.pause();
        Taps.shown(pick.findViewById(R.id.btn_add_checking));
        BatchAddCheckinActivity batch = Robolectric.buildActivity(BatchAddCheckinActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        ((EditText) batch.findViewById(R.id.et_explain)).setText("the metro stopped");
        Taps.pause();
        Taps.shown(batch.findViewById(R.id.tv_batch_add_submit));
        SignedIn.waitFor(batch::isFinishing);

        // the list under it reloads with the request on each day
        SignedIn.waitFor(() -> "1".equals(((SignUser) days.getAdapter().getItem(ticked - 1)).getIsRecord()));
        for (int i = 0; i < ticked; i++) {
            assertEquals("1", ((SignUser) days.getAdapter().getItem(i)).getIsRecord());
            assertEquals("the metro stopped", ((SignUser) days.getAdapter().getItem(i)).getReason());
        }

        // alice's 待审批 rows: each day with its own missed range (缺勤：09:00 - 18:00), as a single make-up sends it
        List<String> ranges = new ArrayList<>();
        for (int i = 0; i < ticked; i++) {
            ranges.add(((SignUser) days.getAdapter().getItem(i)).getDate() + " 09:00 - 18:00");
        }
        CheckingApproveActivityTest.attendanceOf("alice", "alice123");
        CheckingApproveActivity approve = Robolectric.buildActivity(CheckingApproveActivity.class).setup().get();
        ListView pending = approve.findViewById(R.id.lv_list);
        SignedIn.waitFor(() -> pending.getAdapter().getCount() == pending.getHeaderViewsCount() + ticked);
        List<String> read = new ArrayList<>();
        for (int i = 0; i < ticked; i++) {
            read.add(((SignUser) pending.getAdapter().getItem(pending.getHeaderViewsCount() + i)).getCheckName());
        }
        Collections.sort(ranges);
        Collections.sort(read);
        assertEquals(ranges, read);
    }
}
