package com.selrivo.youpu;

import android.app.Application;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.provider.CusTokenProvider;
import com.selrivo.youpu.app.Taps;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;

/** Tests' helper: the steps of the app's start-up (YSApplicationLike) that the light YouPuApplication skips. */
public final class StartUp {
    private StartUp() {
    }

    /** What the screens use of the start-up, as in a fresh process (no tap before): context, image loader, IM SDK (IMManager.initIMSdk). */
    public static Application screens() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        ImageLoaderUtil.initImageLoader(app);
        YYIMChat.getInstance().init(app);
        Taps.reset();
        return app;
    }

    /** Logs the signed-in user in to the stand-in IM server, as IMManager's setServerConfig / loginImIfNeeded do (after screens()). */
    public static void imLogin(LoginInfo me) throws Exception {
        YYIMPreferenceConfig.getInstance().setString("IM_SERVER", System.getProperty("im.server"));
        YYIMPreferenceConfig.getInstance().setBoolean("IS_SLL_CONNECT", false);
        YYIMPreferenceConfig.getInstance().setString("IM_SERVER_PORT", System.getProperty("im.port"));
        YYIMPreferenceConfig.getInstance().setString("IM_SHORT_SERVER", System.getProperty("im.rest"));
        YYIMPreferenceConfig.getInstance().setString("IM_SHORT_SCHEME", System.getProperty("im.rest.scheme"));
        YYIMChat.setAutoLogin(false);
        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider());
        CompletableFuture<String> login = new CompletableFuture<>();
        YYIMChatManager.getInstance().login(String.valueOf(me.getMuid()), new YYIMCallBack() {
            public void onSuccess(Object o) { login.complete("ok"); }
            public void onError(int code, String msg) { login.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        SignedIn.waitFor(login::isDone);
        assertEquals("IM login", "ok", login.getNow("timeout"));
    }
}
