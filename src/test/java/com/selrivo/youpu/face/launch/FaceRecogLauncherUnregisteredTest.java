package com.selrivo.youpu.face.launch;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.config.FaceConstants;
import com.selrivo.youpu.face.activity.FaceRegGuideActivity;
import com.selrivo.youpu.face.vo.FaceRecogParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Face sign-in started from a page for a user the face service doesn't know: the launcher sends the user to register first. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FaceRecogLauncherUnregisteredTest {

    @Test
    public void anUnregisteredUserIsSentToTheRegistrationGuide() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        FaceRecogParam param = new FaceRecogParam(true, FaceConstants.GROUP_ID, "uspace", "", String.valueOf(alice.getQzId()));
        Intent[] launched = {null};
        new FaceRecogLauncher().launchLogin(o -> launched[0] = (Intent) o, param);
        SignedIn.waitFor(() -> launched[0] != null);

        assertNotNull(launched[0]);
        assertEquals(FaceRegGuideActivity.class.getName(), launched[0].getComponent().getClassName());
        assertEquals(100, launched[0].getIntExtra("extra_request_code", 0));
        assertEquals(FaceConstants.GROUP_ID, launched[0].getStringExtra("extra_face_group_id"));
    }
}
