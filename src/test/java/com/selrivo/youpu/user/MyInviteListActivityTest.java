package com.selrivo.youpu.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.reg.Registered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My invites from the Me tab: a colleague the user invited by SMS who has since registered is listed with name and phone. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MyInviteListActivityTest {

    @Test
    public void aRegisteredInviteeIsListed() throws Exception {
        LoginInfo alice = MeSignedIn.as("alice", "alice123");
        SignedIn.http("/rest/SmsInvite/inviteReg", "access_token=" + alice.getAccessToken() + "&phones=13900000021,13900000022");
        Registered.as("13900000022", "Dan Zhao", "dan123"); // only one of the two has registered
        MeSignedIn.as("alice", "alice123");

        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        Taps.pause();
        me.findViewById(R.id.my_invite).performClick();
        Intent started = shadowOf(me).getNextStartedActivity();
        assertEquals(MyInviteListActivity.class.getName(), started.getComponent().getClassName());
        MyInviteListActivity invites = Robolectric.buildActivity(MyInviteListActivity.class, started).setup().visible().get();
        ListView list = ((PullToRefreshListView) invites.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> list.getCount() > list.getHeaderViewsCount());

        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Dan Zhao", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("13900000022", ((TextView) row.findViewById(R.id.phone)).getText().toString());
        assertEquals(View.GONE, invites.findViewById(R.id.empty).getVisibility());
    }
}
