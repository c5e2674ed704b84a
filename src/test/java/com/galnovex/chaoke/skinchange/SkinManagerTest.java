package com.galnovex.chaoke.skinchange;

import android.graphics.Color;

import com.galnovex.chaoke.base.esn.LocalFileActivity;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.manager.InjectionInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The skin / dark mode job: the company skin comes from the backend, and a screen follows the device's dark mode. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void companySkinFollowsTheDarkModeSwitch() throws Exception {
        String token = SignedIn.as("alice", "alice123").getAccessToken();
        String skin = "{\"light\":{\"mainColor\":\"#1E88E5\",\"supportColor\":{\"c1\":\"#FFBB37\",\"c2\":\"#1FBFA7\",\"c3\":\"#5BCCFF\",\"c4\":\"#1FBFA7\",\"c5\":\"#1FBFA7\"}},"
                + "\"dark\":{\"mainColor\":\"#0D47A1\",\"supportColor\":{\"c1\":\"#AA8800\",\"c2\":\"#118877\",\"c3\":\"#3388AA\",\"c4\":\"#118877\",\"c5\":\"#118877\"}}}";
        assertTrue(SignedIn.http("/rest/mobile/setMobileSkin", "access_token=" + token + "&skin="
                + URLEncoder.encode(skin, StandardCharsets.UTF_8)).contains("\"0\""));
        InjectionInitializer.init(); // the app's start-up hands the device's dark mode to the base library
        RuntimeEnvironment.setQualifiers("+night");

        SkinManager.getInstance().fetchSkinData();
        SignedIn.waitFor(() -> SkinManager.getInstance().getSkinColor(SkinColor.MAIN_COLOR) == Color.parseColor("#0D47A1"));
        assertTrue(DarkModeUtil.isDark());
        assertTrue(SkinManager.getInstance().isDarkMode());
        assertEquals(Color.parseColor("#0D47A1"), SkinManager.getInstance().getSkinColor(SkinColor.MAIN_COLOR));

        RuntimeEnvironment.setQualifiers("+notnight"); // the user turns dark mode off: the next screen is light
        Robolectric.buildActivity(LocalFileActivity.class).setup();
        assertFalse(DarkModeUtil.isDark());
        assertEquals(Color.parseColor("#1E88E5"), SkinManager.getInstance().getSkinColor(SkinColor.MAIN_COLOR));
        assertEquals(Color.parseColor("#FFBB37"), SkinManager.getInstance().getSkinColor(SkinColor.COLOR_1));
    }
}
