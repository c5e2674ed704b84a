package com.selrivo.dudu.activity.single;

import android.content.Intent;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.DuduSignedIn;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.DuduRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SingleTalkingActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void callingAColleaguePlacesTheServersTwoWayCallAndHangingUpEndsIt() throws Exception {
        DuduSignedIn.as("alice", "alice123");

        CallUser bob = new CallUser();
        bob.setMemberId("3002");
        bob.setName("Bob Li");
        bob.setNumber("13800000002");
        List<CallUser> selected = new ArrayList<>();
        selected.add(bob);
        // as startGroupCall sends the contact picked on the page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTalkingActivity.class)
                .putExtra("INTENT_TYPE", 1).putExtra("extra_seleted_callusers", (ArrayList<CallUser>) selected)
                .putExtra("dudu_type", 20);
        SingleTalkingActivity screen = Robolectric.buildActivity(SingleTalkingActivity.class, intent).setup().get();

        SignedIn.waitFor(() -> !DuduRoutes.callsOf(3001).isEmpty());
        assertEquals(1, DuduRoutes.callsOf(3001).size());
        Map<String, Object> call = DuduRoutes.call(DuduRoutes.callsOf(3001).get(0));
        assertEquals("dial", call.get("type"));
        assertEquals("3002", ((List<Map<String, Object>>) call.get("called")).get(0).get("memberId"));
        assertEquals(0, call.get("status"));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        screen.findViewById(AppResources.IdRes2.iv_hang_up).performClick();
        SignedIn.waitFor(() -> screen.isFinishing());
        assertEquals(1, call.get("status"));
        assertTrue(screen.isFinishing());
    }
}
