package com.selrivo.youpu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start-up advertisement as the start-up batch feeds it: an advertisement the company set is told of in the
 * batch's get_start_adv event after the IM login, and the main screen fetches it and stores its picture for the
 * next start (StartAdvertManager shows it once its picture is there).
 */
@Config(application = YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartAdvertTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void theCompanysAdvertIsFetchedAtStartUpForTheNextStart() throws Exception {
        SignedIn.as("alice", "alice123");
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String imgUrl = JsonParser.parseString(SignedIn.http("/standin/advert", "title=Summit&advUrl=" + Uri.encode("https://example.com/summit")
                + "&image=" + Uri.encode(Base64.getEncoder().encodeToString(png.toByteArray())))).getAsJsonObject()
                .getAsJsonObject("data").get("imgUrl").getAsString();
        // the app's start-up for its screens (as ImSignedIn does), then the main screen before the IM login
        ShadowChoreographer.setPaused(true);
        ContextUtils.init(RuntimeEnvironment.getApplication());
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        SkinManager.getInstance().initSkin();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ImageLoader.getInstance().getDiskCache().get(imgUrl).exists());

        ImSignedIn.as("alice", "alice123"); // the IM login sends the start-up batch request
        SignedIn.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(imgUrl).exists());
        assertNotNull(ImageLoader.getInstance().getDiskCache().get(imgUrl));
        assertTrue(ImageLoader.getInstance().getDiskCache().get(imgUrl).exists());
    }
}
