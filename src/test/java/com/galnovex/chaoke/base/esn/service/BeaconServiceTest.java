package com.galnovex.chaoke.base.esn.service;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.privilin.sdk.locate.BleScanService;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public-account visit guide: in the smart guide account's chat the beacon service ranges the booths' iBeacons, looks the booths up and greets the visitor at a booth in reach. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {

    private static final String UUID = com.privilin.sdk.locate.BeaconScannerTest.UUID;
    private static final String GUIDE = "smartguide_expo";
    private ServiceController<BeaconService> service;
    private ServiceController<BleScanService> scan;
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor();

    @After
    public void clearSettings() throws InterruptedException {
        air.shutdownNow();
        air.awaitTermination(5, TimeUnit.SECONDS);
        if (service != null) {
            service.destroy();
            scan.destroy();
        }
        System.clearProperty("guide.beacon");
        System.clearProperty("guide.booth.name");
        YYIMChatManager.getInstance().logout();
    }

    /** The booth of the settings at major 10 minor 7 is in the air at rssi; the chat of the guide account opens and its beacon service runs as the device starts it. */
    private ChatActivity openGuide(int rssi) throws Exception {
        return openGuide(rssi, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN);
    }

    /** As above, with only the given permissions allowed before: the user allows the rest when the chat asks. */
    private ChatActivity openGuide(int rssi, String... allowedBefore) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("guide.beacon", UUID + ",10,7");
        System.setProperty("guide.booth.name", "Hall A: Cloud ERP");
        shadowOf(app).grantPermissions(allowedBefore);
        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        // the booth's beacon advertises about three times a second; the device's LE scan hears each
        ScanResult heard = com.privilin.sdk.locate.BeaconScannerTest.advert("00:11:22:33:44:55", 10, 7, rssi);
        air.scheduleAtFixedRate(() -> {
            for (ScanCallback callback : new ArrayList<>(shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, heard);
            }
        }, 0, 300, TimeUnit.MILLISECONDS);
        // the SDK's scan service, bound as the device binds it
        scan = Robolectric.buildService(BleScanService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleScanService.class), scan.get().onBind(new Intent()));

        YYIMSettings.getInstance().setIsFirstOpenVisitGuide(GUIDE, true);   // the guide's first visit (an earlier test's opening is kept in the IM settings)
        // as the app's start-up (YSApplicationLike): the booth dialog goes on the top screen, the booth's article opens through the IM injection
        ActivityLifecycleUtils.init(app);
        com.selrivo.youpu.manager.InjectionInitializer.init();
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, GUIDE);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "pubaccountchat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        Intent[] started = new Intent[1];
        ImSignedIn.waitFor(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (BeaconService.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        assertNotNull("the chat started no beacon service", started[0]);
        assertEquals(GUIDE, started[0].getStringExtra(BeaconService.PUBACCOUNTID));
        service = Robolectric.buildService(BeaconService.class, started[0]).create().startCommand(0, 1);
        return chat;
    }

    /** A rule: a booth is told of only within its radius (5 m at the stand-in): at about 10 m it is looked up over and over, but neither shown nor sent. */
    @Test
    public void aBoothOutOfItsRadiusStaysQuiet() throws Exception {
        LoginInfo alice = ImSignedIn.as("alice", "alice123");
        int before = count(visits(alice), "looked up");
        int visitedBefore = count(visits(alice), "visited");
        openGuide(-79, Manifest.permission.WRITE_EXTERNAL_STORAGE);   // about 10 m from the booth; storage allowed before, the rest when asked

        ImSignedIn.waitFor(() -> {
            try {
                return count(visits(alice), "looked up") >= before + 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(visits(alice).toString(), count(visits(alice), "looked up") >= before + 3);
        assertEquals(visits(alice).toString(), visitedBefore, count(visits(alice), "visited"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || dialog.findViewById(R.id.tv_booth_title) == null);
    }

    private static int count(JsonArray visits, String kind) {
        int n = 0;
        for (int i = 0; i < visits.size(); i++) {
            if (kind.equals(visits.get(i).getAsJsonObject().get("kind").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static JsonArray visits(LoginInfo me) throws Exception {
        return JsonParser.parseString(SignedIn.http("/pub/v1/smartguide/visits?access_token=" + me.getAccessToken(), null))
                .getAsJsonObject().getAsJsonArray("data");
    }

    @Test
    public void aBoothInReachShowsItselfAndSendsItsMessage() throws Exception {
        LoginInfo alice = ImSignedIn.as("alice", "alice123");
        ChatActivity chat = openGuide(-60);   // about 1 m from the booth

        ImSignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_booth_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Hall A: Cloud ERP", ((TextView) dialog.findViewById(R.id.tv_booth_title)).getText().toString());
        ImSignedIn.waitFor(() -> {
            try {
                return visits(alice).toString().contains("visited");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(visits(alice).toString(), visits(alice).toString().contains("\"boothId\":\"booth-10-7\",\"kind\":\"visited\""));
        // the booth's message reaches alice in the guide account's chat
        ImSignedIn.waitFor(() -> shows(chat, "Welcome to Hall A: Cloud ERP"));
        assertTrue(shows(chat, "Welcome to Hall A: Cloud ERP"));

        // a tap on the booth opens its article
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the user's pause before the tap
        dialog.findViewById(R.id.ll_dialog).performClick();
        Intent[] page = new Intent[1];
        ImSignedIn.waitFor(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("the booth's article did not open", page[0]);
        assertTrue(page[0].getComponent().getClassName(), page[0].getComponent().getClassName().endsWith(".WebBrowserActivity"));
        assertEquals(StandIns.baseUrl() + "/pub/v1/smartguide/booth/booth-10-7/article", page[0].getStringExtra("url"));
        assertEquals("Welcome to Hall A: Cloud ERP", page[0].getStringExtra("nav_title"));
    }

    private static boolean shows(ChatActivity chat, String text) {
        ListView list = chat.findViewById(com.selrivo.youpu.R.id.chat_list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View message = list.getAdapter().getView(i, null, list).findViewById(com.selrivo.youpu.R.id.chat_item_message);
            if (message instanceof TextView && message.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) message).getText())) {
                return true;
            }
        }
        return false;
    }
}
