package com.selrivo.youpu.feed;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.LoginInfoList;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The feed and favourite screens' tests: signs in with the start-up steps those screens use (YSApplicationLike's), and posts feeds as a user. */
public final class FeedSignedIn {
    private FeedSignedIn() {
    }

    public static LoginInfo as(String account, String password) throws Exception {
        LoginInfo me = SignedIn.as(account, password);
        ContextUtils.init(RuntimeEnvironment.getApplication());
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        SkinManager.getInstance().initSkin();
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication()); // the IM SDK step (IMManager.initIMSdk): favourites of messages read its settings
        // each test is a fresh start of the app (Robolectric keeps statics, not the clock)
        Field lastTap = AntiFastClickListener.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        return me;
    }

    /** An access token of another seeded user, taken before the test's own sign-in (the stand-in serves the last one signed in). */
    public static String tokenOf(String account, String password) throws Exception {
        StandIns.start();
        return GsonUtils.getJmodel(SignedIn.http("/rest/unifiedLogin/login", "username=" + account + "&password=" + password),
                LoginInfoList.class).getData().getUser().getAccessToken();
    }

    /** Posts a feed as the token's user through the backend; answers its id. */
    public static int post(String token, String content, String extra) throws Exception {
        String reply = SignedIn.http("/rest/aggregation/speech", "access_token=" + token + "&content="
                + URLEncoder.encode(content, StandardCharsets.UTF_8) + (extra == null ? "" : "&" + extra));
        return new JSONObject(reply).getJSONObject("data").getInt("id");
    }
}
