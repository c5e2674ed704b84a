package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Dialog;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A page's chooseImageToServer with a watermark: the album-or-camera chooser opens. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChooseImageToServerHandlerTest {

    @Test
    public void aShortHexWatermarkColourStillOpensTheChooser() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.expense/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"chooseImageToServer\",\"data\":{\"count\":1,\"watermark\":{\"text\":\"报销凭证\",\"color\":\"#FFF\"}},\"callbackId\":\"cb_1\"}]");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull("no album-or-camera chooser shown", chooser);
        assertNotNull(chooser.findViewById(R.id.tv_select_picture));
    }
}
