package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Dialog;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's citySelect without a province: the picker opens, and the city chosen there is the page's reply. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CitySelectBridgeTest {

    @Test
    public void withoutAProvinceThePickerOpensAndItsChoiceIsThePagesReply() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.expense/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"citySelect\",\"data\":{},\"callbackId\":\"cb_1\"}]");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull("no city picker shown", picker);
        Taps.pause();
        Taps.shown(picker.findViewById(R.id.tv_city_ok));

        ShadowWebView web = shadowOf(page.getFragment().getWebView());
        SignedIn.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("cb_1"));
        String reply = web.getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("北京") && reply.contains("东城区"));
    }
}
