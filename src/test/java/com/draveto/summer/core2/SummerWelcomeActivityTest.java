package com.draveto.summer.core2;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.draveto.summer.StartSummerActivity;
import com.draveto.summer.application.YYSApplication;
import com.draveto.summer.resource.SummerRes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 runtime's start: SummerWelcomeActivity opens a local H5 package in the runtime, and its page writes a file through the device API (UMFile) through XService / ServiceInvoker. */
@Config(application = YYSApplication.class) // the runtime's own Application (SummerRes, APM)
@RunWith(RobolectricTestRunner.class)
public class SummerWelcomeActivityTest {

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void localAppOpensAndItsPageWritesAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        File page = new File(SummerRes.getWebAppLoction(), "www/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>Leave requests</body></html>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(page.getParentFile(), "config.json").toPath(), "{\"theme\":\"blue\"}".getBytes(StandardCharsets.UTF_8));

        SummerWelcomeActivity welcome = Robolectric.buildActivity(SummerWelcomeActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        Intent start = shadowOf(welcome).getNextStartedActivity();
        assertEquals(StartSummerActivity.class.getName(), start.getComponent().getClassName());
        StartSummerActivity runtime = Robolectric.buildActivity(StartSummerActivity.class, start).setup().get();
        WebView web = webView(runtime.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page.toURI().toString().replace("file:/", "file:///"), shadow.getLastLoadedUrl());

        // the page's cordova.js asks for the bridge's key, then calls XService
        JsPromptResult key = new JsPromptResult(result -> { });
        shadow.getWebChromeClient().onJsPrompt(web, shadow.getLastLoadedUrl(), "", "gap_init:0", key);
        Object bridge = shadow.getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", int.class, String.class, String.class, String.class, String.class);
        exec.setAccessible(true); // the web view calls it by reflection too
        exec.invoke(bridge, Integer.parseInt(key.getStringResult()), "XService", "call", "XService1",
                "[\"UMFile.write\",{\"path\":\"notes/draft.txt\",\"content\":\"Leave from Monday\",\"callback\":\"onSaved()\"}]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File written = new File(app.getFilesDir(), "notes/draft.txt");
        assertEquals("Leave from Monday", new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
        String js = shadow.getLastEvaluatedJavascript(); // the page's callback, with the call's arguments
        assertTrue(js, js.startsWith("try{onSaved("));
        JSONObject answer = new JSONObject(js.substring("try{onSaved(".length(), js.indexOf(")}catch")));
        assertEquals("notes/draft.txt", answer.getString("path"));
    }
}
