package com.selrivo.youpu;

import android.app.Dialog;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The update notice of the start-up batch: a release published after this build is told of in the batch's phased
 * event after the IM login, and the main screen offers it with its release note.
 */
@Config(application = YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aNewerReleaseIsOfferedOnTheMainScreenAfterSignIn() throws Exception {
        SignedIn.as("alice", "alice123");
        SignedIn.http("/standin/release", "versionCode=13100&releaseNote=Faster+sync&packageUrl=http%3A%2F%2F127.0.0.1%2Fyoupu.apk");
        // the app's start-up for its screens (as ImSignedIn does), then the main screen before the IM login
        ShadowChoreographer.setPaused(true);
        ContextUtils.init(RuntimeEnvironment.getApplication());
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SkinManager.getInstance().initSkin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ImSignedIn.as("alice", "alice123"); // the IM login sends the start-up batch request
        SignedIn.waitFor(() -> offer(main) != null);
        Dialog offer = offer(main);
        assertNotNull(offer);
        assertEquals("Faster sync", ((TextView) offer.findViewById(R.id.message)).getText().toString());
    }

    /** The showing dialog titled as the update offer, or null. */
    private static Dialog offer(MainActivity main) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.isShowing() ? dialog.findViewById(R.id.title) : null;
            if (title != null && main.getString(R.string.app_update).contentEquals(title.getText())) {
                return dialog;
            }
        }
        return null;
    }
}
