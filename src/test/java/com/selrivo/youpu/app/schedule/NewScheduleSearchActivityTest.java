package com.selrivo.youpu.app.schedule;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Schedule search: a keyword finds the user's schedule with that title and not the others. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewScheduleSearchActivityTest {

    @Test
    public void aKeywordFindsTheMatchingSchedule() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        long start = System.currentTimeMillis() / 1000 + 600;
        NewScheduleActivityTest.storeSchedule(alice, "{\"title\":\"Dentist\",\"startTime\":\"" + start + "\",\"endTime\":\"" + (start + 1800) + "\"}");
        NewScheduleActivityTest.storeSchedule(alice, "{\"title\":\"Team lunch\",\"startTime\":\"" + start + "\",\"endTime\":\"" + (start + 1800) + "\"}");

        NewScheduleSearchActivity activity = Robolectric.buildActivity(NewScheduleSearchActivity.class).setup().get();
        EditText keyword = activity.findViewById(R.id.schedule_search_result_txt);
        keyword.setText("lunch");
        keyword.onEditorAction(keyword.getImeOptions() & EditorInfo.IME_MASK_ACTION);   // the keyboard's action key, as the field sets it
        View list = activity.findViewById(R.id.schedule_search_result_listView);
        SignedIn.waitFor(() -> NewScheduleActivityTest.shows(list, "Team lunch"));
        assertTrue(NewScheduleActivityTest.shows(list, "Team lunch"));
        assertFalse(NewScheduleActivityTest.shows(list, "Dentist"));
    }
}
