package com.galnovex.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    @Test
    public void aQrCodeInABitmapIsDecoded() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("https://example.org/join?qz=42", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("https://example.org/join?qz=42", BarcodeScanner.scanBitmap(bitmap));
    }

    @Test
    public void aPlainFrameHasNoCode() {
        byte[] grey = new byte[160 * 120];
        java.util.Arrays.fill(grey, (byte) 0x80);
        assertNull(BarcodeScanner.scanYuvFrame(grey, 160, 120));
    }
}
