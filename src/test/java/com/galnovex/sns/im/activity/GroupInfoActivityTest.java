package com.galnovex.sns.im.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.user.UserLogoSlideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team info editing job: the owner takes a photo for the team's logo, and the phone rebuilds the screen while the camera is open. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {

    @Test
    public void thePhotoGoesToTheClipPageAfterTheScreenIsRebuilt() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // as TeamInfoActivity opens it for the team's owner (level 2)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra(GroupInfoActivity.EXTRA_GROUP_INFO, "{\"gid\":\"9002\",\"group_name\":\"Reading club\",\"level\":2}")
                .putExtra("qz_id", 1001);
        ActivityController<GroupInfoActivity> screen = Robolectric.buildActivity(GroupInfoActivity.class, open).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View logo = screen.get().findViewById(R.id.iv_group_avatar);
        ImSignedIn.waitFor(() -> logo.getWidth() > 0);
        Taps.shown(logo);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick(); // take photo
        assertEquals(1001, shadowOf(screen.get()).getNextStartedActivityForResult().requestCode);

        // the phone rebuilds the screen while the camera is open
        Bundle saved = new Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();
        GroupInfoActivity rebuilt = Robolectric.buildActivity(GroupInfoActivity.class, open).setup(saved).get();
        shadowOf(rebuilt).callOnActivityResult(1001, Activity.RESULT_OK, new Intent());

        Intent clip = shadowOf(rebuilt).getNextStartedActivity();
        assertEquals(UserLogoSlideActivity.class.getName(), clip.getComponent().getClassName());
        assertTrue(clip.getStringExtra("path"), clip.getStringExtra("path").endsWith(".jpg"));
    }
}
