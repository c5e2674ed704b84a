package com.selrivo.youpu;

import android.app.Application;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.LoginSPManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Tests' helper: a test as a fresh start of the app. The app keeps its Application, its credential store and
 * the last tap time in statics set once a process, while Robolectric builds a new Application for each test:
 * begin() points them at this test's Application (no tap yet), end() gives the process back what it had.
 */
public final class FreshStart {
    private static Application app;
    private static Object credentials;
    private static Application context;

    private FreshStart() {
    }

    public static void begin() throws Exception {
        Taps.reset();
        app = ESNBaseApplication.getInstance();
        credentials = field().get(null);
        context = (Application) ContextUtils.getContext();
        ESNBaseApplication.init(RuntimeEnvironment.getApplication());
        field().set(null, null);
        ContextUtils.init(RuntimeEnvironment.getApplication());
    }

    public static void end() throws Exception {
        ESNBaseApplication.init(app);
        field().set(null, credentials);
        ContextUtils.init(context);
    }

    private static Field field() throws Exception {
        Field f = LoginSPManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        return f;
    }
}
