package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The public account info and follow job: the account's page shows its details from the public-account service; Follow subscribes there. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PubAccountInfoActivityTest {

    @Test
    public void followingFromTheAccountsPageIsKept() throws Exception {
        LoginInfo alice = ImSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PubAccountInfoActivity.class);
        intent.putExtra(PubAccountInfoActivity.PUB_ACCOUNT_ID, "appaccount_1001_5002");
        PubAccountInfoActivity page = Robolectric.buildActivity(PubAccountInfoActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.pubaccount_name);
        ImSignedIn.waitFor(() -> name != null && "IT Helpdesk".contentEquals(name.getText()));

        assertEquals("IT Helpdesk", name.getText().toString());
        assertEquals("Ask IT for help", ((TextView) page.findViewById(R.id.pubaccount_detail_info)).getText().toString());
        TextView enter = page.findViewById(R.id.enter_pubaccount);
        assertEquals(page.getString(R.string.im_follow), enter.getText().toString());
        View unfollow = page.findViewById(R.id.unfollow_pubaccount);
        assertEquals(View.GONE, unfollow.getVisibility());

        enter.performClick();
        ImSignedIn.waitFor(() -> unfollow.getVisibility() == View.VISIBLE);
        // the service kept it: the contacts' subscription list shows the account subscribed
        String kept = SignedIn.http("/pub/user/subscribList?access_token=" + alice.getAccessToken() + "&qp_name=IT", null);
        assertTrue(kept, kept.contains("\"subscribed\":true"));
        assertEquals(View.VISIBLE, unfollow.getVisibility());
        assertEquals(page.getString(R.string.enter_pubaccount_btn), enter.getText().toString());
    }
}
