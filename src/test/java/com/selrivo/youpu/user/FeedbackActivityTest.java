package com.selrivo.youpu.user;

import android.widget.EditText;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The feedback job: the text sent from the feedback screen reaches the backend, and the screen closes. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackReachesTheBackend() throws Exception {
        MeSignedIn.as("bob", "bob123");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_feedback_content)).setText("The schedule tab loads slowly");
        Taps.shown(screen.findViewById(R.id.nav_right_tv));
        SignedIn.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertTrue(SignedIn.http("/standin/feedback", null).contains("\"memberId\":3002,\"content\":\"The schedule tab loads slowly\""));
    }
}
