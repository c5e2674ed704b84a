package com.ixtavik.screenshare;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixtavik.imp.CastSenderManager;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screen mirroring to a meeting-room box, as an H5 page starts and stops it through the JS bridge. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScreenShareManagerTest {

    private DatagramSocket box;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void unplugTheBox() {
        if (box != null) box.close();
    }

    /** The meeting-room box on loopback: answers the sender's probes on its UDP port 8185. */
    private void plugInTheBox() throws Exception {
        box = new DatagramSocket(8185, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1024];
            while (!box.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    box.receive(p);
                    heard.add(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                    byte[] answer = "{\"DeviceName\":\"Room 3\",\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8);
                    box.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static int calls;

    private static String send(WebBrowserActivity page, String handler, String data) {
        String id = "cb_m" + (++calls);
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"" + id + "\"}]");
        return id;
    }

    private static JSONObject answer(WebBrowserActivity page, String id) throws Exception {
        ShadowWebView shadow = shadowOf(page.getFragment().getWebView());
        SignedIn.waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("\\\"" + id + "\\\""));
        String script = shadow.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        JSONObject message = new JSONObject((String) new JSONTokener(script.substring(prefix.length(), script.length() - 2)).nextValue());
        Object data = message.get("responseData");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject(data.toString());
    }

    /** The device's consent screen answers with a projection token of its projection service (played here). */
    private static Intent grantedCapture() {
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? token : null);
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    @Test
    public void aPageMirrorsTheScreenToTheBoxWithThePinItShows() throws Exception {
        SignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        plugInTheBox();
        SignedIn.http("/touping/bjcast/v1/receiver", "pin=4821&ips=127.0.0.1&name=Room%203");
        // the device creates the services the sender binds
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ScrennMirrorForegroundService.class),
                new ComponentName(app, ScrennMirrorForegroundService.class),
                Robolectric.buildService(ScrennMirrorForegroundService.class).create().get().onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ScreenShareService.class),
                new ComponentName(app, ScreenShareService.class),
                Robolectric.buildService(ScreenShareService.class).create().get().onBind(new Intent()));

        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");
        String mirror = send(page, "screenMirror", "{\"code\":\"4821\"}");

        // the box is looked up by its pin, probed, and the user is asked to let the screen be captured
        ShadowActivity shadow = shadowOf((Activity) page);
        SignedIn.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        assertNotNull(consent);
        assertEquals("{\"cmd\":\"probe\"}", heard.get(0));
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, grantedCapture());

        // the sender asks the box for a session on its port 8190 with the pin; the BJCast SDK's stand-in
        // has no transport and reports the session failed, which the page hears
        JSONObject started = answer(page, mirror);
        assertEquals("1", started.getString("error_code"));
        assertEquals(app.getString(com.selrivo.youpu.R.string.call_reject_now), started.getString("error_description"));
        assertEquals("127.0.0.1", CastSenderManager.getInstance().getName());
        assertEquals("4821", CastSenderManager.getInstance().getToken());

        // the page asks the box whether this phone casts to it
        JSONObject status = answer(page, send(page, "castStatus", "{}")).getJSONObject("data");
        assertEquals("0", status.getString("status"));
        assertEquals("4821", status.getString("mirrorCode"));
        assertTrue(heard.get(heard.size() - 1).contains("query_cast_status"));

        // stopping unbinds the share and capture services
        assertEquals("0", answer(page, send(page, "stopScreenMirror", "{}")).getString("error_code"));
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }
}

