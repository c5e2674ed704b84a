package com.selrivo.youpu.user;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.view.UserInfoRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The colleague's profile job: a colleague's card shows the profile the backend keeps for that member. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void colleaguesCardShowsTheirProfile() throws Exception {
        MeSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra(UserInfoActivity.extraMemberId, 3002);
        UserInfoActivity card = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TextView name = card.findViewById(R.id.tv_name);
        SignedIn.waitFor(() -> "Bob Li".equals(name.getText().toString()));
        assertEquals("Bob Li", name.getText().toString());
    }

    @Test
    public void colleaguesCompanyTabShowsTheirCompanyInfo() throws Exception {
        MeSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra(UserInfoActivity.extraMemberId, 3002);
        UserInfoActivity card = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // the company tab's rows, in the order the backend lists them
        SignedIn.waitFor(() -> card.findViewById(R.id.ll_container) != null
                && ((ViewGroup) card.findViewById(R.id.ll_container)).getChildCount() > 0);
        ViewGroup rows = card.findViewById(R.id.ll_container);
        assertEquals("Bob Li", row(rows, R.id.uir_name));
        assertEquals("13800000002", row(rows, R.id.uir_work_phone));
        assertEquals("Galnovex Demo Co.", row(rows, R.id.uir_main_company));
        assertEquals("Sales", row(rows, R.id.uir_main_dept));
        assertEquals("3002", row(rows, R.id.uir_job_number));
    }

    private static String row(ViewGroup rows, int id) {
        UserInfoRow row = rows.findViewById(id);
        return row == null ? null : row.getSubTextTv().getText().toString();
    }
}
