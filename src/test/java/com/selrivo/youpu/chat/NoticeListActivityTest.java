package com.selrivo.youpu.chat;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.reg.Registered;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The notice centre job: the admin sees a new user's application to join the company and accepts it; the user becomes a member. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    private static String members() throws Exception {
        return JsonParser.parseString(SignedIn.http("/rest/NLUser/requestCompanyList", "keyword=galnovex")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("member_num").getAsString();
    }

    @Test
    public void theAdminAcceptsAnApplicationToJoin() throws Exception {
        StandIns.start();
        LoginInfo gus = Registered.as("13900000041", "Gus", "gus12345");
        SignedIn.http("/rest/NLUser/joinCompany", "token=" + gus.getAccessToken() + "&companyId=1001&user_info=Gus%20from%20Sales");
        assertEquals("3", members());

        MeSignedIn.as("alice", "alice123"); // the company's admin
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.xListView)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        SignedIn.waitFor(() -> adapter.getCount() > 0);
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_btn).getVisibility());

        Taps.pause();
        row.findViewById(R.id.btn_group_accept).performClick();
        SignedIn.waitFor(() -> adapter.getCount() > 0 && adapter.getView(0, null, list).findViewById(R.id.ll_btn).getVisibility() == View.GONE);
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.ll_btn).getVisibility()); // decided
        assertEquals("4", members());
    }
}
