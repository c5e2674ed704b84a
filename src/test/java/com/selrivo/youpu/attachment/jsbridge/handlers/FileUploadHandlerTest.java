package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.util.Base64;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.util.AttachmentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;

/** A page's fileUpload in pieces: the pieces make up the file. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FileUploadHandlerTest {

    @Test
    public void twoFilesSentInTurnKeepTheirOwnPieces() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");

        piece(page, "minutes", "Agenda: ", 0);
        piece(page, "budget", "Total: ", 0);
        assertEquals(1, call(page, "fileUpload", data("minutes", "review", 8)).getJSONObject("data").getInt("state"));

        File minutes = new File(AttachmentUtil.createFilePath("minutes", "txt"));
        assertEquals("Agenda: review", new String(Files.readAllBytes(minutes.toPath()), StandardCharsets.UTF_8));
    }

    /** Sends the first of a file's two pieces and waits until it is written. */
    private static void piece(WebBrowserActivity page, String fileid, String text, int offset) throws Exception {
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"fileUpload\",\"data\":" + data(fileid, text, offset) + ",\"callbackId\":\"cb_" + fileid + "\"}]");
        SignedIn.waitFor(() -> AttachmentUtil.getIntPreference(page, fileid) == 1);
    }

    private static String data(String fileid, String text, int offset) {
        return "{\"ispiece\":true,\"fileid\":\"" + fileid + "\",\"filetype\":\"txt\",\"totalsize\":14,\"piececount\":2,\"offset\":" + offset
                + ",\"content\":\"" + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
    }
}
