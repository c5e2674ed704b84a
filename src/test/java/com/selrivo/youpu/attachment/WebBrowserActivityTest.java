package com.selrivo.youpu.attachment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.json.JSONTokener;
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

    /** Opens url in the in-app browser as a user's tap would, and lets the page finish loading. */
    public static WebBrowserActivity open(String url) {
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class).putExtra("url", url);
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, open).setup().get();
        WebView webView = browser.getFragment().getWebView();
        webView.getWebViewClient().onPageFinished(webView, url);
        return browser;
    }

    private static int calls;

    /** A page's bridge call, as its script sends it; answers the reply's data ({"error_code", "data", ...}). */
    public static JSONObject call(WebBrowserActivity browser, String handler, String data) throws Exception {
        String id = "cb_" + (++calls);
        browser.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"" + id + "\"}]");
        ShadowWebView page = shadowOf(browser.getFragment().getWebView());
        SignedIn.waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("\\\"" + id + "\\\""));
        String script = page.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        assertTrue(handler + " gave no answer: " + script, script.startsWith(prefix) && script.contains(id));
        JSONObject message = new JSONObject((String) new JSONTokener(script.substring(prefix.length(), script.length() - 2)).nextValue());
        assertEquals(id, message.getString("responseId"));
        Object answer = message.get("responseData");
        return answer instanceof JSONObject ? (JSONObject) answer : new JSONObject(answer.toString());
    }

    @Test
    public void anH5PageOpensAndItsBridgeCallIsAnsweredByTheApp() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        String page = StandIns.baseUrl() + "/standin/apps/h5.notice/index.html";
        WebBrowserActivity browser = open(page);
        assertEquals(page, shadowOf(browser.getFragment().getWebView()).getLastLoadedUrl());

        JSONObject token = call(browser, "userToken", "{}");
        assertEquals("0", token.getString("error_code"));
        assertEquals(alice.getAccessToken(), token.getJSONObject("data").getString("token"));
    }

    @Test
    public void aPageThatFailsShowsTheErrorPageAndATapRetriesIt() throws Exception {
        SignedIn.as("alice", "alice123");
        String page = StandIns.baseUrl() + "/standin/apps/h5.notice/index.html";
        WebBrowserActivity browser = open(page);
        WebView webView = browser.getFragment().getWebView();
        View error = browser.findViewById(R.id.ll_wuwangluo);
        assertEquals(View.GONE, error.getVisibility());

        // the WebView reports the page's load failing (no network)
        webView.getWebViewClient().onReceivedError(webView, -2, "net::ERR_INTERNET_DISCONNECTED", page);
        assertEquals(View.VISIBLE, error.getVisibility());
        int reloads = shadowOf(webView).getReloadInvocations();
        Taps.reset();
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }
}
