package com.selrivo.youpu.face.launch;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.config.FaceConstants;
import com.selrivo.youpu.face.activity.recog.FaceRecogActivity;
import com.selrivo.youpu.face.vo.FaceRecogParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Face sign-in started from a page (the JS bridge's FaceRecogHandler calls launchLogin): the face
 * service says the user is registered, so the launcher opens the face screen to log in. That
 * screen is then blocked behind the face SDK's licence (see FaceRegGuideActivityTest).
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FaceRecogLauncherTest {

    @Test
    public void aRegisteredUserIsSentToTheFaceLogin() throws Exception {
        LoginInfo bob = SignedIn.as("bob", "bob123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        // as FaceRecogHandler builds it from the page's parameters
        FaceRecogParam param = new FaceRecogParam(true, FaceConstants.GROUP_ID, "uspace", "", String.valueOf(bob.getQzId()));
        Intent[] launched = {null};
        new FaceRecogLauncher().launchLogin(o -> launched[0] = (Intent) o, param);
        SignedIn.waitFor(() -> launched[0] != null);

        assertNotNull(launched[0]);
        assertEquals(FaceRecogActivity.class.getName(), launched[0].getComponent().getClassName());
        assertEquals("login", launched[0].getStringExtra("type"));
        assertEquals(101, launched[0].getIntExtra("extra_request_code", 0));
        assertEquals("yht3002", launched[0].getStringExtra("userId"));
        assertEquals(FaceConstants.GROUP_ID, launched[0].getStringExtra("group_id"));
    }
}
