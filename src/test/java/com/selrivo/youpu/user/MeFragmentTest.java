package com.selrivo.youpu.user;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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
import static org.junit.Assert.assertTrue;

/** The Me tab job: the Me screen shows the signed-in user's profile as the backend keeps it, its header on a light ground. */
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
        // the header is drawn (not clipped by its parents) on a light ground
        assertTrue(name.getGlobalVisibleRect(new Rect()));
        assertTrue(Color.luminance(((ColorDrawable) me.findViewById(R.id.root).getBackground()).getColor()) > 0.5f);
    }
}
