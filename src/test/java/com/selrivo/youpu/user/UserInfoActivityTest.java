package com.selrivo.youpu.user;

import android.content.Intent;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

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
}
