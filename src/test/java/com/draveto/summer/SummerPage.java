package com.draveto.summer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.draveto.summer.core2.SummerWelcomeActivity;
import com.draveto.summer.resource.SummerRes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 runtime's tests: starts a local app as the runtime's launcher does (SummerWelcomeActivity,
 * then StartSummerActivity), and plays its page's cordova.js part (no JS engine here): the page
 * asks the bridge for its key and calls plugins through _cordovaNative.
 */
public final class SummerPage {
    public final StartSummerActivity activity;
    public final WebView web;
    private final Object bridge;
    private final int key;

    private SummerPage(StartSummerActivity activity) {
        this.activity = activity;
        this.web = find(activity.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);
        JsPromptResult answer = new JsPromptResult(result -> { });
        shadow.getWebChromeClient().onJsPrompt(web, shadow.getLastLoadedUrl(), "", "gap_init:0", answer);
        this.key = Integer.parseInt(answer.getStringResult());
        this.bridge = shadow.getJavascriptInterface("_cordovaNative");
    }

    /** Installs a local app (www/index.html and its config.json) and starts the runtime on it. */
    public static SummerPage open(String page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        File www = new File(SummerRes.getWebAppLoction(), "www");
        www.mkdirs();
        Files.write(new File(www, "index.html").toPath(), page.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(www, "config.json").toPath(), "{\"theme\":\"blue\"}".getBytes(StandardCharsets.UTF_8));
        SummerWelcomeActivity welcome = Robolectric.buildActivity(SummerWelcomeActivity.class).setup().get();
        Intent start = shadowOf(welcome).getNextStartedActivity();
        return new SummerPage(Robolectric.buildActivity(StartSummerActivity.class, start).setup().get());
    }

    /** The page's cordova.exec(service, action, args): answers what the bridge returns. */
    public String exec(String service, String action, String callbackId, String arguments) throws Exception {
        Method exec = bridge.getClass().getMethod("exec", int.class, String.class, String.class, String.class, String.class);
        exec.setAccessible(true); // the web view calls it by reflection too
        Object answer = exec.invoke(bridge, key, service, action, callbackId, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return (String) answer;
    }

    /** The last script the runtime ran in the page (a plugin's callback). */
    public String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
