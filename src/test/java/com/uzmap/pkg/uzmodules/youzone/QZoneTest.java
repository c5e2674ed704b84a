package com.uzmap.pkg.uzmodules.youzone;

import android.app.Activity;

import com.selrivo.youpu.SignedIn;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class QZoneTest {

    private UZWebView page;
    private QZone youZone;
    private int calls;

    /** The page's youZone.call({name, param}, callback): answers what the module handed the page's callback. */
    private JSONObject call(String name, String param) throws Exception {
        String callback = "answer" + (++calls);
        youZone.jsmethod_call(new UZModuleContext(page, new JSONObject().put("name", name).put("param", new JSONObject(param)), callback));
        ShadowWebView shadow = shadowOf(page);
        SignedIn.waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).startsWith(callback + "("));
        String script = shadow.getLastEvaluatedJavascript();
        return new JSONObject(script.substring(callback.length() + 1, script.length() - 2));
    }

    @Test
    public void eachCallOfAnApiCloudPageReachesItsHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new UZWebView(activity, "main", "frame0");
        youZone = new QZone(page);

        JSONObject device = call("deviceInfo", "{}");
        assertEquals(android.os.Build.MODEL, device.getJSONObject("data").getString("model"));

        JSONObject sealed = call("aesEncrypt", "{\"data\":\"roster\"}");
        assertEquals("0", sealed.getString("error_code"));
        String cipher = sealed.getJSONObject("data").getString("result");
        assertNotEquals("roster", cipher);
        assertEquals("roster", call("aesDecrypt", "{\"data\":\"" + cipher + "\"}").getJSONObject("data").getString("result"));

        assertEquals("404", call("noSuchFunction", "{}").getString("error_code"));
    }
}
