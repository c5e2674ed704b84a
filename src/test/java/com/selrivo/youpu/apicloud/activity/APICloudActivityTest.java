package com.selrivo.youpu.apicloud.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;
import com.uzmap.pkg.openapi.SuperWebview;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.youzone.QZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The APICloud applet job: a page opens in the APICloud container, and its youZone module calls reach the app's JS bridge and answer the page. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class APICloudActivityTest {

    @Test
    public void pageLoadsAndModuleCallsAreAnswered() throws Exception {
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        com.selrivo.youpu.manager.InjectionInitializer.init(); // the start-up hands the APICloud container to the base library
        SignedIn.as("alice", "alice123");
        String url = StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), APICloudActivity.class)
                .putExtra("url", url).putExtra("extra_api_cloud_load_type", "extra_api_cloud_load_type_web");
        APICloudActivity activity = Robolectric.buildActivity(APICloudActivity.class, intent).setup().get();

        UZWebView[] page = new UZWebView[1];
        SignedIn.waitFor(() -> (page[0] = find(activity.findViewById(R.id.rl_web))) != null && shadowOf((WebView) page[0]).getLastLoadedUrl() != null);
        assertEquals(url, shadowOf((WebView) page[0]).getLastLoadedUrl());

        // the page's api.require('youZone').call({name:'aesEncrypt', param:{data:'payslip'}}, done)
        JSONObject call = new JSONObject().put("name", "aesEncrypt").put("param", new JSONObject().put("data", "payslip"));
        new QZone(page[0]).jsmethod_call(new UZModuleContext(page[0], call, "done"));
        SignedIn.waitFor(() -> String.valueOf(shadowOf((WebView) page[0]).getLastEvaluatedJavascript()).startsWith("done("));
        String script = shadowOf((WebView) page[0]).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(script.substring("done(".length(), script.length() - 2));
        assertEquals("0", answer.getString("error_code"));
        assertTrue(answer.getJSONObject("data").getString("result").length() > 0);
    }

    private static UZWebView find(android.view.View view) {
        if (view instanceof UZWebView) {
            return (UZWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                UZWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
