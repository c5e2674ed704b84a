package com.selrivo.youpu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The operator banner: the start-up batch request hears of a new banner, the main screen shows it over the Messages tab, and a tap opens its page. */
@Config(application = YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityBannerTest {

    @Test
    public void theOperatorsBannerIsShownAndOpensItsPage() throws Exception {
        StandIns.start();
        Bitmap picture = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        SignedIn.http("/standin/banner", "url=" + Uri.encode("https://example.com/spring") + "&type=0&resource=home"
                + "&image=" + Uri.encode(Base64.getEncoder().encodeToString(png.toByteArray())));

        LoginInfo alice = ImSignedIn.as("alice", "alice123"); // the IM login sends the start-up batch request
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View banner = main.findViewById(R.id.ad_rl);
        SignedIn.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());

        Taps.pause();
        main.findViewById(R.id.ad_image).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/spring?sn=" + alice.getSn() + "&token=" + alice.getAccessToken() + "&r=home",
                opened.getStringExtra("url"));
    }
}
