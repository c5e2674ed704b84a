package com.selrivo.youpu.reg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.chat.NoticeListActivity;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice centre's application detail: the admin opens a new user's application to join and sees the applicant (named once in the notice's row), the note and when applied, still to decide. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class QzApplyDetailTest {

    @Test
    public void theApplicationShowsTheApplicant() throws Exception {
        StandIns.start();
        LoginInfo hal = Registered.as("13900000051", "Hal", "hal12345");
        SignedIn.http("/rest/NLUser/joinCompany", "token=" + hal.getAccessToken() + "&companyId=1001&user_info=Hal%20from%20Finance");

        MeSignedIn.as("alice", "alice123"); // the company's admin
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        QzApplyDetail detail = Robolectric.buildActivity(QzApplyDetail.class, shadowOf(notices).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.apply_name);
        SignedIn.waitFor(() -> "Hal".contentEquals(name.getText()));

        assertEquals("Hal", name.getText().toString());
        assertEquals("Hal from Finance", ((TextView) detail.findViewById(R.id.apply_detail)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_btn).getVisibility()); // pending: accept or refuse
        assertEquals("Hal 申请加入", ((TextView) list.getChildAt(first).findViewById(R.id.notice_detail)).getText().toString());
        String applied = ((TextView) ((ViewGroup) detail.findViewById(R.id.tv_apply_time)).getChildAt(1)).getText().toString();
        assertTrue(applied, applied.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }
}
