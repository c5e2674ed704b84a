package com.selrivo.youpu.user;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The my-circles job: the circles screen lists the user's circles from the backend. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserQzActivityTest {

    @Test
    public void myCirclesAreListed() throws Exception {
        MeSignedIn.as("alice", "alice123");
        UserQzActivity circles = Robolectric.buildActivity(UserQzActivity.class).setup().get();
        SignedIn.waitFor(() -> {
            ExpandableListView list = circles.findViewById(R.id.expandable_lv);
            return list != null && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
        });
        ExpandableListAdapter adapter = ((ExpandableListView) circles.findViewById(R.id.expandable_lv)).getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Galnovex Demo Co.", ((Quanzi) adapter.getGroup(0)).getQzName());
    }
}
