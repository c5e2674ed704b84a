package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;

import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.library.activity.LibraryMultiSelectActivity;
import com.selrivo.youpu.standin.LibraryRoutes;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's chooseFileFromLibrary: the choose-file page offers the library, and the file picked there is the page's reply. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {com.selrivo.youpu.start.RealTabHost.class, com.selrivo.youpu.start.RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class ChooseFileFromLibraryBridgeTest {

    @Test
    public void theLibraryFilePickedIsThePagesReply() throws Exception {
        SignedIn.as("alice", "alice123");
        String fid = LibraryRoutes.addFile("1/0/0", StandIns.start().store().putFile("Minutes.txt", "text/plain",
                "Agenda".getBytes(StandardCharsets.UTF_8)), "Alice Wang");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"chooseFileFromLibrary\",\"data\":{},\"callbackId\":\"cb_1\"}]");

        // the choose-file page: its 文档库 row, the file ticked, 确定
        SignedIn.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult choose = shadowOf(page).getNextStartedActivityForResult();
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, choose.intent).setup().get();
        Taps.pause();
        Taps.shown(chooser.findViewById(R.id.library));
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        LibraryMultiSelectActivity library = Robolectric.buildActivity(LibraryMultiSelectActivity.class, pick.intent).setup().get();
        SignedIn.waitFor(() -> Screens.listShowing(library, "Minutes.txt") != null);
        Screens.click(library, "Minutes.txt");
        Taps.pause();
        Taps.shown(library.findViewById(R.id.btn_save));
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        shadowOf(chooser).receiveResult(pick.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        shadowOf(page).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        ShadowWebView web = shadowOf(page.getFragment().getWebView());
        SignedIn.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("cb_1"));
        String reply = web.getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("Minutes.txt") && reply.contains(fid));
    }
}
