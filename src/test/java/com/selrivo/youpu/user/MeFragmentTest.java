package com.selrivo.youpu.user;

import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The Me tab job: the Me screen shows the signed-in user's profile as the backend keeps it. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void meTabShowsTheSignedInProfile() throws Exception {
        MeSignedIn.as("bob", "bob123");
        // MeActivity hosts the Me tab's fragment alone (MainActivity's IM start-up is the manifest Application's)
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        TextView name = me.findViewById(R.id.name_tv);
        SignedIn.waitFor(() -> "Bob Li".equals(name.getText().toString()));
        assertEquals("Bob Li", name.getText().toString());
        assertEquals("Galnovex Demo Co.", ((TextView) me.findViewById(R.id.tv_position)).getText().toString());
    }
}
