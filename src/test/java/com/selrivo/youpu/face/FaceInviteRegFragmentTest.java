package com.selrivo.youpu.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrivo.youpu.FrontToFrontActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face to face: from its main page, the invitation to register shows the QR code of the member's registration link, and its share button shares that link. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FaceInviteRegFragmentTest {

    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void theInvitationShowsTheQrCodeOfTheMembersRegistrationLink() throws Exception {
        SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FrontToFrontActivity.class)
                .putExtra(FrontToFrontActivity.showTypeKey, 1);
        FrontToFrontActivity screen = Robolectric.buildActivity(FrontToFrontActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.invite_reg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView code = screen.findViewById(R.id.invite_reg_code);
        SignedIn.waitFor(() -> shown(code) != null && shown(code).getWidth() > 100);
        Bitmap bitmap = shown(code);
        assertTrue(bitmap != null && bitmap.getWidth() > 100);

        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(StandIns.baseUrl() + "/account/register/regMobile?memberid=3001&qzid=1001", link);

        // the nav bar's share button passes the registration link, with the member's ids, to the share board
        com.selrivo.youpu.app.Taps.shown(screen.findViewById(R.id.nav_right_bt));
        String shared = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent();
        assertTrue(shared, shared.endsWith("account/register/regMobile?memberid=3001&uid=" + com.galnovex.chaoke.base.esn.manager.UserInfoManager.getInstance().getUserId() + "&qzid=1001"));
    }
}
