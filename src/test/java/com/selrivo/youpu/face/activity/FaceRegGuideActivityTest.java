package com.selrivo.youpu.face.activity;

import android.Manifest;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.config.FaceConstants;
import com.selrivo.youpu.face.activity.recog.FaceRecogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face registration from the sign-in page's guide: the guide opens the face screen for the signed-in
 * user's user-centre account. The face screen itself can't run here: FaceDetectActivity's wave
 * colours are blanked literals (Color.parseColor("") throws as it is built), and behind them the face
 * SDK's licence is refused (no licensed engine), so no face would be detected or registered.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FaceRegGuideActivityTest {

    @Test
    public void theGuideOpensTheFaceScreenToRegisterTheUsersFace() throws Exception {
        SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // as the sign-in page (checking3.SignFragment) opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FaceRegGuideActivity.class)
                .putExtra("extra_is_for_sign", true).putExtra("extra_sys_id", "uspace")
                .putExtra("extra_face_group_id", FaceConstants.GROUP_ID);
        FaceRegGuideActivity guide = Robolectric.buildActivity(FaceRegGuideActivity.class, open).setup().get();

        guide.findViewById(R.id.ll_setting).performClick();
        SignedIn.waitFor(() -> shadowOf(guide).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult face = shadowOf(guide).getNextStartedActivityForResult();
        assertNotNull(face);
        assertEquals(100, face.requestCode);
        assertEquals(FaceRecogActivity.class.getName(), face.intent.getComponent().getClassName());
        assertEquals("add", face.intent.getStringExtra("type"));
        assertEquals("yht3001", face.intent.getStringExtra("userId"));
        assertEquals("t1001", face.intent.getStringExtra("tenantId"));
        assertEquals(FaceConstants.GROUP_ID, face.intent.getStringExtra("group_id"));
    }
}
