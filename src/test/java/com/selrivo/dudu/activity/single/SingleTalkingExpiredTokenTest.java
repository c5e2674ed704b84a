package com.selrivo.dudu.activity.single;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.selrivo.dudu.DuduSignedIn;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.DuduRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A call with an expired DuDu token: the service refuses it, the call screen closes and a new token is taken. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SingleTalkingExpiredTokenTest {

    @Test
    public void anExpiredTokenClosesTheCallAndIsRenewed() throws Exception {
        DuduSignedIn.as("alice", "alice123");
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "dudu_token", "expired");

        CallUser bob = new CallUser();
        bob.setMemberId("3002");
        bob.setName("Bob Li");
        ArrayList<CallUser> selected = new ArrayList<>();
        selected.add(bob);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTalkingActivity.class)
                .putExtra("INTENT_TYPE", 1).putExtra("extra_seleted_callusers", selected);
        SingleTalkingActivity screen = Robolectric.buildActivity(SingleTalkingActivity.class, intent).setup().get();

        SignedIn.waitFor(() -> screen.isFinishing()
                && !"expired".equals(SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "dudu_token", "expired")));
        assertTrue(screen.isFinishing());
        assertEquals(0, DuduRoutes.callsOf(3001).size());
        String renewed = SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "dudu_token", "");
        assertNotEquals("expired", renewed);
        assertNotEquals("", renewed);
    }
}
