package com.selrivo.youpu.app.talk;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.TalkRecord;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conference-call job: a call to a colleague is placed through the backend and listed in the call records. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TalkCallActivityTest {

    @Test
    public void placedCallIsRecorded() throws Exception {
        SignedIn.as("alice", "alice123");
        TalkMember bob = new TalkMember();
        bob.setId(3002);
        bob.setName("Bob Li");
        bob.setPhone("13800000002");
        bob.setMemberType(0);
        ArrayList<TalkMember> members = new ArrayList<>();
        members.add(bob);
        // as TalkActivity starts it after the contacts pick
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkCallActivity.class)
                .putExtra("model", 1).putParcelableArrayListExtra("members", members);
        TalkCallActivity call = Robolectric.buildActivity(TalkCallActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> shadowOf(call).getResultCode() == android.app.Activity.RESULT_OK);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(call).getResultCode());
        // the call prompt reads on its own opaque ground, not over the screen's buttons
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.alert);
        assertTrue(ColorUtils.calculateContrast(prompt.getCurrentTextColor(), ((ColorDrawable) ((View) prompt.getParent()).getBackground()).getColor()) > 4.5);

        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class).setup().get();
        // the records tab's content (Robolectric's TabHost keeps the tabs' views in their specs)
        TabHost tabs = talk.findViewById(android.R.id.tabhost);
        View recent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs).getCurrentTabSpec())).getContentView();
        PullToRefreshListView pull = recent.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        talk.onPullDownToRefresh(pull); // the user pulls the records down (the cached-records loader delivers nothing here)
        // the first record sits below the pull header
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() && list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof TalkRecord);
        TalkRecord record = (TalkRecord) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(1, record.getMembers().size());
        assertEquals("Bob Li", record.getMembers().iterator().next().getName());
        assertEquals("13800000002", record.getMembers().iterator().next().getPhone());
        assertTrue(record.isCaller());
    }
}
