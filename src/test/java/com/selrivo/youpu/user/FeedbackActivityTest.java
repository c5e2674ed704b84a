package com.selrivo.youpu.user;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void dismissingTheCameraPermissionRequestKeepsTheScreen() throws Exception {
        MeSignedIn.as("bob", "bob123");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
        GridView grid = screen.findViewById(R.id.gridview_img_id);
        View addTile = grid.getChildAt(0); // no image chosen yet: the add tile only
        assertTrue(addTile.isShown() && addTile.getWidth() > 0 && addTile.getHeight() > 0);
        grid.performItemClick(addTile, 0, 0);
        Taps.pause();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Taps.shown(sheet.findViewById(R.id.tv_take_photo));
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);

        // the user dismisses the system's permission request: no result comes back
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, new int[0]);

        assertFalse(screen.isFinishing());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity()); // no camera opened
    }
}
