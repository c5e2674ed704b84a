package com.galnovex.chaoke.esn.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.http.CacheManager;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.esn.scan.activity.ScanQRCodeActivity;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan configuration as the start-up batch feeds it: after the IM login the batch's qrcode_config event
 * hands the app the company's scan prefixes, which it caches; a scanned code with such a prefix then opens the
 * scan page (with a one-time code and the scanned text) instead of the plain browser.
 */
@Config(application = YouPuApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aCodeWithTheConfiguredPrefixOpensTheScanPage() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // the batch's answer is kept, then its hash
        ImSignedIn.waitFor(() -> CacheManager.readCache("qrcode_config") != null && CacheManager.readCache("qrcode_config_hash") != null);
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();

        assertTrue(RemoteView.showToCamera(qr("https://scan.youpu.example/t/77")));
        ImSignedIn.waitFor(() -> scan.isFinishing());
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(DispatchAction.WEB_BROWSER, opened.getComponent().getClassName());
        String page = opened.getStringExtra("url");
        assertTrue(page, page.startsWith(StandIns.baseUrl() + "/html/qrcode/upesn?"));
        assertTrue(page, page.contains("code=") && page.contains("t%2F77"));
    }

    @Test
    public void anAnnouncePreviewOnAnotherHostGetsNoToken() throws Exception {
        SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        String page = opened("http://other.example/p?upesntype=announcepreview&url=http://other.example/a");
        assertTrue(page, page.startsWith("http://other.example/a?") && !page.contains("token="));
    }

    @Test
    public void aFilePreviewOnAnotherHostOpensWithoutTheLibraryCode() throws Exception {
        SignedIn.as("alice", "alice123");
        assertEquals("http://other.example/f?upesntype=preViewFile&fid=5", opened("http://other.example/f?upesntype=preViewFile&fid=5"));
    }

    @Test
    public void aUserCodeLinkOnAnotherHostOpensWithoutTheUserCode() throws Exception {
        SignedIn.as("alice", "alice123");
        assertEquals("http://other.example/u?upesntype=urlWithUserCode&x=1", opened("http://other.example/u?upesntype=urlWithUserCode&x=1"));
    }

    /** The page that scanning the code opens. */
    private static String opened(String code) throws Exception {
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        assertTrue(RemoteView.showToCamera(qr(code)));
        SignedIn.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return shadowOf(scan).getNextStartedActivity().getStringExtra("url");
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }
}
