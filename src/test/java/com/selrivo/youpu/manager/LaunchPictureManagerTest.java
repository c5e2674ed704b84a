package com.selrivo.youpu.manager;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.WelcomeActivity;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The launch picture job: the company's launch picture comes with the main screen's configuration, and the next start shows it. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LaunchPictureManagerTest {

    @Test
    public void theCompanysLaunchPictureIsShownAtTheNextStart() throws Exception {
        MeSignedIn.as("alice", "alice123");
        // granted at the first start (WelcomeActivity asks for it)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap picture = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        SignedIn.http("/standin/launchpicture", "image=" + Uri.encode(Base64.getEncoder().encodeToString(png.toByteArray())));

        // the main screen loads the company's configuration, which names the launch picture
        AppHttpManager.getInstance().loadCustomization((code, config) -> { }, true);
        SignedIn.waitFor(() -> LaunchPictureManager.getCustomBitmap() != null);
        Bitmap kept = LaunchPictureManager.getCustomBitmap();
        assertNotNull(kept);
        assertEquals(30, kept.getWidth());

        // the next start, past the agreement
        SharedPreferencesUtil.saveBoolean(RuntimeEnvironment.getApplication(), "login_agree_privacy_agreement", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView launch = welcome.findViewById(R.id.iv_launch_picture);
        SignedIn.waitFor(() -> launch.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) launch.getDrawable()).getBitmap().getHeight() == 50);
        assertEquals(50, ((BitmapDrawable) launch.getDrawable()).getBitmap().getHeight());
    }
}
