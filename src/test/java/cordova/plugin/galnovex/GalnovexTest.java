package cordova.plugin.galnovex;

import android.Manifest;
import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.draveto.summer.control.YYFrameView;
import com.galnovex.chaoke.base.esn.util.Util;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.manager.InjectionInitializer;
import com.selrivo.youpu.manager.SummerAppManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GalnovexTest {

    private ShadowWebView page;
    private Object bridge;
    private int secret;
    private int calls;

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    /** The page's cordova.exec: through _cordovaNative with the secret it got at start; answers the callbackFromNative script. */
    private String exec(String action, String args) throws Exception {
        String id = send(action, args);
        SignedIn.waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        return page.getLastEvaluatedJavascript();
    }

    private String send(String action, String args) throws Exception {
        String id = "Galnovex" + (++calls);
        Method exec = bridge.getClass().getDeclaredMethod("exec", int.class, String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, secret, "Galnovex", action, id, args);
        return id;
    }

    private static JSONObject message(String script) throws Exception {
        String args = script.substring(script.indexOf(",[") + 1, script.lastIndexOf("],") + 1);
        return new JSONObject(new JSONArray(args).getString(0));
    }

    @Test
    public void eachCallOfAPageReachesItsHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("amap.latitude", "39.9087");
        System.setProperty("amap.longitude", "116.3975");
        YYFrameView frame = YYFrameView.newInstance(activity, null, "root");
        WebView webView = (WebView) frame.getWebContainer().getViewGroup();
        page = shadowOf(webView);
        JsPromptResult init = new JsPromptResult(result -> { });
        page.getWebChromeClient().onJsPrompt(webView, "file:///index.html", "", "gap_init:0", init);
        secret = Integer.parseInt(init.getStringResult());
        bridge = page.getJavascriptInterface("_cordovaNative");

        String device = exec("getDeviceId", "[]");
        assertTrue(device, device.contains(",true,1,["));
        assertEquals(Util.getDeviceId(activity), message(device).getJSONObject("data").getString("deviceId"));

        JSONObject place = message(exec("getLocation", "[]"));
        assertEquals("0", place.getString("error_code"));
        assertEquals(39.9087, place.getJSONObject("data").getDouble("latitude"), 1e-9);

        // a page hands data to the Summer app that opened it (InjectionInitializer joins the plugin to it at start-up)
        InjectionInitializer.init();
        BlockingQueue<Object> summer = new ArrayBlockingQueue<>(1);
        SummerAppManager.getInstance().setResponseCallback(summer::add);
        send("webToSummer", "[{\"form\":\"leave\"}]");
        SignedIn.waitFor(() -> !summer.isEmpty());
        assertEquals("[{\"form\":\"leave\"}]", new JSONObject(summer.poll().toString()).getString("data"));

        // an action the plugin doesn't know is answered INVALID_ACTION (status 7)
        assertTrue(exec("getContacts", "[]").contains(",false,7,"));
    }
}
