package com.galnovex.chaoke.esn.scan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scan job: a QR code the camera sees is decoded and its web address is opened in the app's browser. */
@Config(application = YouPuApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {

    @Test
    public void scannedWebAddressOpensTheBrowser() throws Exception {
        SignedIn.as("alice", "alice123");
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();

        BitMatrix matrix = new QRCodeWriter().encode("https://example.org/notice?id=5", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertTrue(RemoteView.showToCamera(frame));

        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(DispatchAction.WEB_BROWSER, opened.getComponent().getClassName());
        assertEquals("https://example.org/notice?id=5", opened.getStringExtra("url"));
        assertTrue(scan.isFinishing());
    }
}
