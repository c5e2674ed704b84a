package com.selrivo.youpu.user;

import android.os.Looper;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.provider.CusTokenProvider;
import com.selrivo.youpu.SignedIn;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The me screens' tests: signs in, runs the start-up steps of YSApplicationLike that those screens use, with no tap before. */
public final class MeSignedIn {
    private MeSignedIn() {
    }

    public static LoginInfo as(String account, String password) throws Exception {
        LoginInfo me = SignedIn.as(account, password);
        ContextUtils.init(RuntimeEnvironment.getApplication());
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        SkinManager.getInstance().initSkin();
        // the IM SDK steps of YSApplicationLike's start-up (IMManager.initIMSdk) that these screens use;
        // the rest of it registers once a process
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider());
        // each test is a fresh start of the app (Robolectric keeps statics, not the clock)
        Field lastTap = AntiFastClickListener.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        return me;
    }

    /** Lets a second pass, as a user's next tap comes: AntiFastClickListener ignores taps closer than that. */
    public static void nextTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
