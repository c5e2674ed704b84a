package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertFalse;

/** A page's imageCompress: a bare base64 image (no "data:" prefix) is compressed and answered. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ImageCompressBridgeTest {

    @Test
    public void aBareBase64ImageIsCompressed() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        JSONObject reply = call(page, "imageCompress", "{\"type\":0,\"quality\":50,\"imgData\":\"" + base64 + "\"}");
        assertFalse(reply.toString(), reply.getJSONObject("data").getString("base64str").isEmpty());
    }
}
