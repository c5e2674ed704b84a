package com.selrivo.youpu.manager;

import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.StartUp;
import com.selrivo.youpu.app.AppHttpManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The worker's offline codes: the workbench's app list holds the worker app, so the codes are pulled; they come over IM and are kept. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class HhtQrCodeManagerTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aWorkersCodesArriveOverImAndAreKept() throws Exception {
        LoginInfo carol = SignedIn.as("carol", "carol123");
        StartUp.screens();
        InjectionInitializer.init();
        StartUp.imLogin(carol);
        AppHttpManager.getInstance().fetchAppList();   // as the main screen does

        SignedIn.waitFor(() -> HhtQrCodeManager.getInstance().getDataCache() != null);
        JSONArray codes = new JSONArray((String) GsonUtils.getMapForJson(HhtQrCodeManager.getInstance().getDataCache()).get("list"));
        assertEquals(2, codes.length());
        assertEquals("HHT-3003-1", codes.getJSONObject(0).getString("hht_code_no"));
        assertEquals("HHT-3003-2-gate", codes.getJSONObject(1).getString("hht_qrCode"));
    }

    @Test
    public void aFullPushWithNoCodesClearsTheKeptOnes() throws Exception {
        SignedIn.as("carol", "carol123");
        Map<String, Object> codes = new HashMap<>();
        codes.put("hht_hash", "h1");
        codes.put("is_all", "1");
        codes.put("list", "[{\"dcu_num\":\"1\",\"hht_code_no\":\"HHT-3003-1\"}]");
        HhtQrCodeManager.getInstance().processHhtQrMsg(codes);
        assertNotNull(HhtQrCodeManager.getInstance().getDataCache());

        Map<String, Object> none = new HashMap<>();   // the server has no codes for her any more
        none.put("hht_hash", "h2");
        none.put("is_all", "1");
        none.put("list", "");
        HhtQrCodeManager.getInstance().processHhtQrMsg(none);
        assertNull(HhtQrCodeManager.getInstance().getDataCache());
    }
}
