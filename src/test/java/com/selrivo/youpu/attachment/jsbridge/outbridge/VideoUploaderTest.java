package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A page's videoUploader: the video picked from the album is uploaded and the page told the outcome. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VideoUploaderTest {

    @Test
    public void aVideoThatCannotBeUploadedIsAnsweredWithAnErrorCode() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.expense/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"videoUploader\",\"data\":{\"sourceType\":[\"album\"]},\"callbackId\":\"cb_1\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});

        StandIns.stop(); // the phone has lost the network
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{video.getPath()}));
        ShadowWebView web = shadowOf(page.getFragment().getWebView());
        SignedIn.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("cb_1"));
        String script = web.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        JSONObject message = new JSONObject((String) new JSONTokener(script.substring(prefix.length(), script.length() - 2)).nextValue());
        JSONObject answer = new JSONObject(message.get("responseData").toString());
        assertEquals(answer.toString(), "1", answer.optString("error_code"));
    }
}
