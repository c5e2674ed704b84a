package com.selrivo.youpu.attachment.jsbridge;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The JS bridge by group: a page's call of each reaches its handler, which answers the page. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BridgeResponseRegistryTest {

    @Test
    public void storageEncryptionDeviceNetworkAndPaymentCallsAreAnswered() throws Exception {
        SignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.expense/index.html");

        // page storage: a stored value is read back; an empty value is refused
        assertEquals("0", call(page, "setStorage", "{\"key\":\"draft\",\"data\":\"trip to Xi'an\"}").getString("error_code"));
        assertEquals("trip to Xi'an", call(page, "getStorage", "{\"key\":\"draft\"}").getString("data"));
        assertEquals("400", call(page, "setStorage", "{\"key\":\"draft\",\"data\":\"\"}").getString("error_code"));

        // encryption: encrypt then decrypt gives the text back
        JSONObject sealed = call(page, "aesEncrypt", "{\"data\":\"payslip\"}");
        assertEquals("0", sealed.getString("error_code"));
        String cipher = sealed.getJSONObject("data").getString("result");
        assertNotEquals("payslip", cipher);
        assertEquals("payslip", call(page, "aesDecrypt", "{\"data\":\"" + cipher + "\"}").getJSONObject("data").getString("result"));

        // device and network
        JSONObject device = call(page, "deviceInfo", "{}").getJSONObject("data");
        assertEquals(android.os.Build.MODEL, device.getString("model"));
        assertEquals("0", call(page, "getNetworkType", "{}").getString("error_code"));

        // payments: the billing stand-in answers unpaid
        assertEquals("1", call(page, "alipayPayment", "{\"orderInfo\":\"order=7\"}").getString("error_code"));
    }
    @Test
    public void peopleChatCallAndDialogCallsAreAnswered() throws Exception {
        SignedIn.as("alice", "alice123");
        com.selrivo.youpu.manager.InjectionInitializer.init(); // the start-up's injections: the chat screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");

        // people: the signed-in user
        assertEquals("3001", call(page, "getUserInfo", "{}").getJSONObject("data").getString("muid"));

        // chat: a colleague's chat opens; one with oneself is refused
        assertEquals("0", call(page, "openChatByUserId", "{\"userId\":\"3002\"}").getString("error_code"));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals("com.galnovex.sns.im.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("3002", chat.getStringExtra("EXTRA_CHAT_GROUP_ID"));
        assertEquals("400", call(page, "openChatByUserId", "{\"userId\":\"3001\"}").getString("error_code"));

        // calls: the number is dialled
        assertEquals("0", call(page, "callPhone", "{\"number\":\"13800000002\"}").getString("error_code"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // dialogs: a toast shows the page's text
        assertEquals("0", call(page, "showToast", "{\"content\":\"已保存\"}").getString("error_code"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void pageChromeAndScreenCallsReachTheirHandlers() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.expense/index.html");

        // page chrome: the page titles the nav bar
        send(page, "navBar", "{\"title\":\"报销单\"}");
        assertEquals("报销单", ((TextView) page.findViewById(R.id.nav_tv)).getText().toString());

        // other screens: a page opens another page in a new browser
        send(page, "openWebBrowser", "{\"url\":\"" + StandIns.baseUrl() + "/standin/apps/h5.notice/index.html\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html", next.getStringExtra("url"));
    }

    /** A page's bridge call whose handler answers nothing at once. */
    private static void send(WebBrowserActivity page, String handler, String data) {
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb_" + handler + "\"}]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
