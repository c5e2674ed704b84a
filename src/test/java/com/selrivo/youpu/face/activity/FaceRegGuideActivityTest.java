package com.selrivo.youpu.face.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face registration from the sign-in page's guide: the guide opens the face screen for the signed-in
 * user's user-centre account. The face SDK's licence is refused (no licensed engine), so no face is
 * ever detected and nothing is registered: the face screen closes after its 30 s with code 252.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FaceRegGuideActivityTest {

    @Test
    public void theGuideOpensTheFaceScreenForTheUserWhichTheLicenceLeavesUndetected() throws Exception {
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

        FaceRecogActivity screen = Robolectric.buildActivity(FaceRecogActivity.class, face.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(252, shadowOf(screen).getResultIntent().getIntExtra("code", 0));

        shadowOf(guide).receiveResult(face.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(guide.isFinishing());
        assertEquals(252, shadowOf(guide).getResultIntent().getIntExtra("code", 0));
    }
}
