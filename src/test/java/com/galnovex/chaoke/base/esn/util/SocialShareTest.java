package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovex.sns.im.ui.widget.SocialShareDialog;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.user.MeActivity;
import com.selrivo.youpu.user.MeSignedIn;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share job: the user's QR card is shared to QQ through the social SDK; with no QQ on the phone the user is told so. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    @Test
    public void qrCardSharedToQqWithoutQqTellsTheUser() throws Exception {
        MeSignedIn.as("alice", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        TextView name = me.findViewById(R.id.name_tv);
        SignedIn.waitFor(() -> "Alice Wang".equals(name.getText().toString()));

        me.findViewById(R.id.rl_my_name_card).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        Taps.pause();
        card.findViewById(R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof SocialShareDialog);
        GridView targets = share.findViewById(R.id.grid);
        targets.performItemClick(null, 2, 2); // QQ
        SignedIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(me.getString(R.string.share_not_install_qq), ShadowToast.getTextOfLatestToast());
        String shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent();
        assertTrue(shared, shared.endsWith(".png")); // the card's picture, saved for the share
    }
}
