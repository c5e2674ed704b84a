package com.galnovex.chaoke.skinchange;

import android.graphics.Color;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.skinchange.bean.Skin;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The company skin as the start-up batch feeds it: the skin an admin set arrives in the batch's get_mobile_skin event after the IM login and is kept, and applied from the next start on. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SkinManagerBatchTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void theCompanySkinArrivesWithTheStartUpBatchAndIsAppliedFromTheNextStart() throws Exception {
        String token = SignedIn.as("alice", "alice123").getAccessToken();
        String skin = "{\"light\":{\"mainColor\":\"#6A1B9A\",\"supportColor\":{\"c1\":\"#FF7043\",\"c2\":\"#1FBFA7\",\"c3\":\"#5BCCFF\",\"c4\":\"#1FBFA7\",\"c5\":\"#1FBFA7\"}},"
                + "\"dark\":{\"mainColor\":\"#4A148C\",\"supportColor\":{\"c1\":\"#AA4422\",\"c2\":\"#118877\",\"c3\":\"#3388AA\",\"c4\":\"#118877\",\"c5\":\"#118877\"}}}";
        assertTrue(SignedIn.http("/rest/mobile/setMobileSkin", "access_token=" + token + "&skin="
                + URLEncoder.encode(skin, StandardCharsets.UTF_8)).contains("\"0\""));

        ImSignedIn.as("alice", "alice123"); // the IM login sends the start-up batch request
        // the batch's skin is kept for the user's light theme (applied from the next start on)
        String light = UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + UserInfoManager.getInstance().getQzId() + "light";
        SignedIn.waitFor(() -> SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), light, "").contains("#6A1B9A"));
        assertTrue(SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), light, "").contains("#6A1B9A"));

        SkinManager.getInstance().initSkin(); // the next start
        assertEquals(Color.parseColor("#6A1B9A"), SkinManager.getInstance().getSkinColor(SkinColor.MAIN_COLOR));
        assertEquals(Color.parseColor("#FF7043"), SkinManager.getInstance().getSkinColor(SkinColor.COLOR_1));
    }
}
