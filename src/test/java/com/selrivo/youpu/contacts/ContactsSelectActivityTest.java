package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.data.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact picker: another screen asks for people; the chosen colleague goes back to it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsSelectActivityTest {

    @Test
    public void chosenColleagueReturnsToCaller() throws Exception {
        Screens.signIn("alice", "alice123");
        // as TaskEditActivity asks for task members
        Intent ask = new Intent();
        ask.putExtra("extra_scope", 3);
        ask.putExtra("extra_space_id", 1001);
        ask.putExtra("nav_title", "Members");
        ask.putExtra("model", ContactsSelectActivity.MODEL_MULTI_SELECT);
        Activity picker = Screens.open(ContactsSelectActivity.class, ask);
        Screens.waitFor(() -> Screens.texts(picker).contains("Head Office"));
        Screens.click(picker.findViewById(R.id.nlv_dept), "Head Office");
        Screens.waitFor(() -> Screens.texts(picker).contains("R&D"));
        Screens.click(picker.findViewById(R.id.nlv_dept), "R&D");
        Screens.waitFor(() -> Screens.texts(picker).contains("Carol Zhang"));
        com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView members = picker.findViewById(R.id.list);
        Screens.click(members.getRefreshableView(), "Carol Zhang");
        picker.findViewById(R.id.select_ok).performClick();

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("3003", result.getStringExtra("data"));
        UserData chosen = UserData.newInstance(result.getStringArrayListExtra("data2").get(0));
        assertEquals("Carol Zhang", chosen.getName());
    }
}
