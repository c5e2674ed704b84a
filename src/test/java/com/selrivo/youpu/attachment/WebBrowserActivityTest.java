package com.selrivo.youpu.attachment;

import android.content.Intent;
import android.webkit.WebView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser: an H5 app's page opens in the host's WebView and its JS-bridge call is answered by native code. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void anH5PageOpensAndItsBridgeCallIsAnsweredByTheApp() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        String page = StandIns.baseUrl() + "/standin/apps/h5.notice/index.html";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class).putExtra("url", page);
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, open).setup().get();
        WebView webView = browser.getFragment().getWebView();
        SignedIn.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // the page finishes loading and asks the bridge for the user's token, as its script would
        webView.getWebViewClient().onPageFinished(webView, page);
        browser.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"userToken\",\"data\":{},\"callbackId\":\"cb_1\"}]");
        ShadowWebView shadow = shadowOf(webView);
        SignedIn.waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("cb_1"));
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleMessageFromJava("));
        assertTrue(answer, answer.contains("responseId\\\":\\\"cb_1"));
        assertTrue(answer, answer.contains(alice.getAccessToken()));
    }
}
