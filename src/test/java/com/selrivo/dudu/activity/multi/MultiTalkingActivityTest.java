package com.selrivo.dudu.activity.multi;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.DuduSignedIn;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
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
public class MultiTalkingActivityTest {

    private static CallUser member(String id, String name, String mobile) {
        CallUser user = new CallUser();
        user.setMemberId(id);
        user.setName(name);
        user.setNumber(mobile);
        return user;
    }

    private static List<String> membersOf(Map<String, Object> call) {
        List<String> ids = new ArrayList<>();
        for (Object m : (List<?>) call.get("called")) {
            Map<?, ?> member = (Map<?, ?>) m;
            ids.add(member.get("memberId") + (Boolean.TRUE.equals(member.get("banned")) ? " muted" : ""));
        }
        return ids;
    }

    private static void tap(View view) {
        Taps.pause();
        view.performClick();
    }

    @Test
    public void aConferenceMutesRemovesAndAddsMembersOnTheServer() throws Exception {
        DuduSignedIn.as("alice", "alice123");
        ArrayList<CallUser> selected = new ArrayList<>();
        selected.add(member("3002", "Bob Li", "13800000002"));
        selected.add(member("3003", "Carol Zhang", "13800000003"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiTalkingActivity.class)
                .putExtra("extra_seleted_callusers", selected);
        MultiTalkingActivity screen = Robolectric.buildActivity(MultiTalkingActivity.class, intent).setup().get();

        SignedIn.waitFor(() -> !DuduRoutes.callsOf(3001).isEmpty());
        Map<String, Object> conference = DuduRoutes.call(DuduRoutes.callsOf(3001).get(0));
        assertEquals("conf", conference.get("type"));
        assertEquals(List.of("3001", "3002", "3003"), membersOf(conference));

        GridView grid = screen.findViewById(AppResources.IdRes2.gv_call_members);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, grid.getChildCount()); // alice, bob, carol, invite, delete
        tap(grid.getChildAt(1).findViewById(AppResources.IdRes2.fl_avatar)); // bob's avatar mutes him
        SignedIn.waitFor(() -> membersOf(conference).contains("3002 muted"));
        assertEquals(List.of("3001", "3002 muted", "3003"), membersOf(conference));

        tap(grid.getChildAt(4).findViewById(AppResources.IdRes2.iv_opt)); // the delete cell: remove mode
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid.getChildAt(2).findViewById(AppResources.IdRes2.iv_delete)); // carol's remove badge
        SignedIn.waitFor(() -> membersOf(conference).size() == 2);
        assertEquals(List.of("3001", "3002 muted"), membersOf(conference));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getChildCount());

        tap(grid.getChildAt(2).findViewById(AppResources.IdRes2.iv_opt)); // the invite cell: leaves remove mode
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid.getChildAt(2).findViewById(AppResources.IdRes2.iv_opt)); // the invite cell: opens the contact picker
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectBean.UserBean carol = new SelectBean.UserBean();
        carol.setId("3003");
        carol.setName("Carol Zhang");
        // the picker hands its choice back as the contacts screens do
        ContactSelectManager.getInstance().dispatchData(carol, picker.getStringExtra("extra_selector_id"), false);
        SignedIn.waitFor(() -> membersOf(conference).size() == 3);
        assertEquals(List.of("3001", "3002 muted", "3003"), membersOf(conference));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, grid.getChildCount());

        tap(screen.findViewById(AppResources.IdRes2.iv_hang_up));
        SignedIn.waitFor(screen::isFinishing);
        assertEquals(1, conference.get("status"));
        assertTrue(screen.isFinishing());
    }
}
