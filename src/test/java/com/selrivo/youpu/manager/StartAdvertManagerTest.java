package com.selrivo.youpu.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.user.MeSignedIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start-up advertisement job: the company's advertisement is fetched, its picture stored, then shown once over the screen. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class StartAdvertManagerTest {

    @Test
    public void theCompanysAdvertIsShownOnce() throws Exception {
        MeSignedIn.as("alice", "alice123");
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject advert = JsonParser.parseString(SignedIn.http("/standin/advert", "title=Summit&advUrl=" + Uri.encode("https://example.com/summit")
                + "&image=" + Uri.encode(Base64.getEncoder().encodeToString(png.toByteArray())))).getAsJsonObject().getAsJsonObject("data");
        String imgUrl = advert.get("imgUrl").getAsString();

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new StartAdvertManager(screen).loadAdvert(true); // first start: the picture is fetched for later
        SignedIn.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(imgUrl).exists());
        assertTrue(ImageLoader.getInstance().getDiskCache().get(imgUrl).exists());
        assertEquals(null, ShadowDialog.getLatestDialog());

        new StartAdvertManager(screen).loadAdvert(true); // next start: shown
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        assertNotNull(shown.findViewById(R.id.pic));
        shown.dismiss();

        new StartAdvertManager(screen).loadAdvert(true); // already shown: not again
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != shown);
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }
}
