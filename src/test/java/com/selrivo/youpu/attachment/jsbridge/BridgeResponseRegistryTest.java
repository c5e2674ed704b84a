package com.selrivo.youpu.attachment.jsbridge;

import android.Manifest;
import android.app.Application;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

        // page storage: an empty value is refused (reading a stored value back waits on the base library's
        // StorageBidge, whose table name differs from the one the handlers' SQL names)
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
}
